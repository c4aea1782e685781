package lib.image.metadata;

import a.a.a.a.a.f;
import a.a.a.a.b.a.b_2;
import a.a.a.a.b.b.a.g;
import a.a.a.a.b.b.a.w;
import a.a.a.a.b.b.c.q;
import a.a.a.a.b.b.c.r;
import a.a.a.a.b.b.c_2;
import a.a.a.a.b.b.d.h;
import a.a.a.a.b.b.d.n;
import a.a.a.a.b.b.i;
import a.a.a.a.b.b.l;
import a.a.a.a.b.b.m;
import a.a.a.a.d;
import a.a.a.a.e;
import lib.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/** EXIF エディタ */
public class ExifEditor {

    /** 読み込みメタデータ */
    private l source;
    /** 読み込み時に取得したバイトデータ */
    private byte[] rawBytes;
    /** 読み込みメタデータの位置情報 */
    private GeoLocation geoLocation;
    /** 読み込みメタデータのタグセット */
    private ExifTagSet tagSet;
    /** 読み込みファイルの MIME タイプ */
    private String mimeType;

    /** Exif Orientation Tag の override 値 */
    private int orientationOverride = -1;
    /** 第1の値 */
    private int primaryValue = -1;
    /** 第2の値 */
    private int secondaryValue = -1;

    /**
     * 出力メタデータの構築
     * @param applyTagSet 
     * @return n 
     */
    private n buildOutputSet(boolean applyTagSet) {

        n srcOuputSet, outputSet;

        try {

            // Any failure while building returns null, which write reports as 0.
            srcOuputSet = this.source.c();
        } catch (e exception) {

            exception.printStackTrace();
            return null;
        }

        Logger.debug(getClass(), "createOutputSet: srcOuputSet=" + srcOuputSet);
        if (srcOuputSet == null) {

            return null;
        }

        Logger.debug(getClass(), "createOutputSet: MetaData ByteOrder=" + srcOuputSet.a);
        // The output set keeps the byte order of the source.
        outputSet = new n(srcOuputSet.a);

        h rootDir = srcOuputSet.b();
        h exifDir = srcOuputSet.c();
        h gpsDir = srcOuputSet.f();
        h customDir = srcOuputSet.g();

        // Without a root directory nothing can be written.
        if (rootDir == null) {

            return null;
        }

        try {

            outputSet.a(rootDir);
        } catch (e exception) {

            exception.printStackTrace();
            return null;
        }

        try {

            // If the source has no EXIF directory, the output set supplies one. If it still ends
            // up null, building stops.
            if (exifDir == null) {

                exifDir = outputSet.e();
            } else {

                outputSet.a(exifDir);
            }
        } catch (e exception) {

            exception.printStackTrace();
        }

        if (exifDir == null) {

            return null;
        }

        // ディレクトリの追加と値の適用
        {

            // When the tag set is applied but is not dirty, the GPS directory is left out of the
            // output. The dirty flag starts out true.
            if (applyTagSet && tagSet.getDirty() == false) {

                gpsDir = null;
            }

            if (gpsDir != null) {

                try {

                    outputSet.a(gpsDir);
                } catch (e exception) {

                    exception.printStackTrace();
                }
            }

            if (customDir != null) {

                try {

                    outputSet.a(customDir);
                } catch (e exception) {

                    exception.printStackTrace();
                }
            }

            // 値の設定 (ルートは既存のタグのみ置き換え)
            {

                // Both values must be set (not -1) before either is written. Root tags are
                // replaced only if they already exist, while the EXIF tags are always written
                // after any old copy is removed.
                if (this.primaryValue != -1 && this.secondaryValue != -1) {

                    try {

                        {

                            if (rootDir.b(w.ev_) != null) {

                                rootDir.a(w.ev_);

                                r field = w.ev_;
                                rootDir.a(field, new int[]{this.primaryValue});
                            }
                        }

                        {

                            if (rootDir.b(w.ew_) != null) {

                                rootDir.a(w.ew_);

                                r field = w.ew_;
                                rootDir.a(field, new int[]{this.secondaryValue});
                            }
                        }
                        
                        {
                            if (exifDir.b(g.aL) != null) {

                                exifDir.a(g.aL);
                            }
                            
                            q field = g.aL;
                            short[] dst = new short[1];
                            // The short cast keeps only the low 16 bits, so 70000 is stored as
                            // 4464.
                            dst[0] = (short) primaryValue;
                            exifDir.a(field, dst);
                        }
                        
                        {
                            if (exifDir.b(g.bk_) != null) {

                                exifDir.a(g.bk_);
                            }
                            
                            q field = g.bk_;
                            short[] dst = new short[1];
                            dst[0] = (short) secondaryValue;
                            exifDir.a(field, dst);
                        }
                    } catch (e exception) {

                        // One failure here skips the remaining writes in this block.
                        exception.printStackTrace();
                    }
                }
            }

            // set orientation value
            if (this.orientationOverride != -1) {

                try {

                    // An existing tag is replaced. A missing tag is added only when the override
                    // is not 1, because getOrientation already reports 1 when the tag is absent.
                    if (rootDir.b(w.eJ_) != null) {
                        
                        rootDir.a(w.eJ_);

                        q field = w.eJ_;
                        short[] dst = new short[1];
                        dst[0] = (short) this.orientationOverride;
                        rootDir.a(field, dst);
                    } else if (this.orientationOverride != 1) { // ORIENTATION_1

                        q field = w.eJ_;
                        short[] dst = new short[1];
                        dst[0] = (short) this.orientationOverride;
                        rootDir.a(field, dst);
                    }
                } catch (e exception) {

                    exception.printStackTrace();
                }
            }

            if (applyTagSet) {

                // The tag set is applied last, so changed entries override values written above
                // for the same tags.
                this.tagSet.applyTags(rootDir, exifDir);
            }
        }

        return outputSet;
    }

    /**
     * タグの記述文字列の取得
     * @param field 
     * @return String 
     */
    private String describeTag(i field) {

        String desc = "";
        if (field.c == a.a.a.a.b.b.a.e.n_2.b_3) {

            // 色空間の値は名前で表記
            int value;
            try {

                // Text that does not parse maps to 0xFFFF and is shown as Uncalibrated.
                value = Integer.parseInt(field.b());
            } catch (Exception exception) {

                value = 0xFFFF;
            }

            switch (value) {
              case 1:
                desc = "sRGB";
                break;
              case 2:
                desc = "Adobe RGB";
                break;
              case 0xFFFF:
                desc = "Uncalibrated";
                break;
              default:
                desc = "Unknown(" + value + ")";
                break;
            }
        } else {

            desc = field.b();
        }

        return field.d() + ": " + desc;
    }

    /**
     * タグセットの書き込み
     * @param src 入力ファイル名
     * @param dst 出力ファイル名
     * @param applyTagSet タグセットを適用するか
     * @return int 結果 (1: 成功, 0: 未読み込み, -1: 失敗)
     */
    public int write(String src, String dst, boolean applyTagSet) {

        // Returns 0 when nothing is loaded or the output set cannot be built, and -1 on a stream
        // or library error.
        if (this.source == null) {

            return 0;
        }

        // 出力メタデータの構築
        n outputSet = buildOutputSet(applyTagSet);
        if (outputSet == null) {

            return 0;
        }

        // re-write Exif segment
        File srcFile = new File(src);
        File dstFile = new File(dst);

        OutputStream os = null;
        try {

            // The destination is opened, and so created or truncated, before the rewrite starts.
            os = new BufferedOutputStream(new FileOutputStream(dstFile));
        } catch (IOException exception) {

            exception.printStackTrace();
            return -1;
        }

        try {

            a.a.a.a.b.a.a.a_2 rewriter = new a.a.a.a.b.a.a.a_2();
            // The raw bytes captured at load are handed over first; the image itself is read again
            // from src.
            rewriter.a(this.rawBytes);
            rewriter.a(srcFile, os, outputSet);
        } catch (d exception) {

            exception.printStackTrace();
            return -1;
        } catch (e exception) {

            exception.printStackTrace();
            return -1;
        } catch (IOException exception) {

            exception.printStackTrace();
            return -1;
        } finally {

            if (os != null) {

                try {

                    // Close errors are ignored, so the result reflects only the rewrite.
                    os.close();
                } catch (IOException exception) {
                }
            }
        }

        return 1;
    }

    /**
     * 各種内部プロパティのクリア
     */
    public void clear() {

        // The orientation override and values are kept, so they also apply after the next load.
        this.source = null;
        this.rawBytes = null;
        this.geoLocation = null;
        this.tagSet = null;
        this.mimeType = null;
    }

    /**
     * Orientation override 値の変更
     * @param orientation 
     */
    public void setOrientationOverride(int orientation) {

        this.orientationOverride = orientation;
    }

    /**
     * 各値の変更
     * @param primary
     * @param secondary 
     */
    public void setValues(int primary, int secondary) {

        this.primaryValue = primary;
        this.secondaryValue = secondary;
    }

    public void load(InputStream open) {

        // Earlier state is cleared first, so a failed load leaves isLoaded false.
        this.source = null;
        this.rawBytes = null;
        this.geoLocation = null;
        this.tagSet = null;
        this.mimeType = null;

        GeoLocation location = null;
        byte[] bytes = null;

        f metaData = null;

        try {

            // Every read error, including OutOfMemoryError, is printed. metaData then stays null,
            // and at most the MIME type gets set.
            a.a.a.a.f.a();
            metaData = a.a.a.a.f.a(open, null, null);
        } catch (d exception) {

            exception.printStackTrace();
        } catch (IOException exception) {

            exception.printStackTrace();
        } catch (Exception exception) {

            exception.printStackTrace();
        } catch (OutOfMemoryError exception) {

            exception.printStackTrace();
        }

        l exifData = null;
        // Only a b_2 result provides EXIF data and raw bytes.
        if (metaData instanceof b_2) {

            b_2 jpeg = (b_2) metaData;
            exifData = jpeg.a();
            bytes = jpeg.b();
        }

        // Only four formats set a MIME type; any other format leaves it null.
        a.a.a.a.b_2 imageFormat = a.a.a.a.f.b();
        if (imageFormat.equals(a.a.a.a.b_2.i)) {

            this.mimeType = "image/jpeg";
        } else if (imageFormat.equals(a.a.a.a.b_2.e)) {

            this.mimeType = "image/png";
        } else if (imageFormat.equals(a.a.a.a.b_2.f)) {

            this.mimeType = "image/gif";
        } else if (imageFormat.equals(a.a.a.a.b_2.j)) {

            this.mimeType = "image/bmp";
        }

        // Without EXIF data, source stays null, so isLoaded is false even when a MIME type was
        // found.
        if (exifData == null) {

            return;
        }

        // GPS 情報の取得
        try {

            a.a.a.a.b.b.n gpsDirectory = exifData.d();
            if (gpsDirectory != null) {

                // Degrees, minutes and seconds are followed by the trimmed, upper-cased reference.
                // For example, 35, 40, 12.5 and " n" give 35°40′12.5″N.
                String latitudeText = new StringBuilder(String.valueOf(gpsDirectory.c.b())).append("°").append(gpsDirectory.d.b()).append("′").append(gpsDirectory.e.b()).append("″").append(gpsDirectory.a.trim().toUpperCase()).toString();
                String longitudeText = new StringBuilder(String.valueOf(gpsDirectory.f.b())).append("°").append(gpsDirectory.g.b()).append("′").append(gpsDirectory.h.b()).append("″").append(gpsDirectory.b.trim().toUpperCase()).toString();
                location = new GeoLocation(gpsDirectory.b(), gpsDirectory.a(), latitudeText, longitudeText);
            }
        } catch (d exception) {

            exception.printStackTrace();
        } catch (Exception exception) {

            exception.printStackTrace();
        }

        // source is assigned only after the tag set exists, so a loaded editor always has a tag
        // set.
        this.tagSet = new ExifTagSet(exifData, location);
        // store buffer
        this.source = exifData;
        this.rawBytes = bytes;
        this.geoLocation = location;

        Logger.debug(getClass(), "load: summary=" + this.getSummary());
    }

    /**
     * 画像とそのメタデータの読み込み済みチェック
     * @return boolean 
     */
    public boolean isLoaded() {

        return source != null;
    }

    /**
     * タグセットの取得
     * @return ExifTagSet 
     */
    public ExifTagSet getTagSet() {

        return this.tagSet;
    }

    /**
     * 画像データの MIME タイプの取得
     * @return String 
     */
    public String getMimeType() {

        return this.mimeType;
    }

    /**
     * Orientation タグの値の取得
     * @return int 
     */
    public int getOrientation() {

        if (this.source != null) {
            try {
                // Returns 1 when nothing is loaded or the tag is missing.
                i field = source.a(w.eJ_);
                if (field != null) {

                    String value = field.b();
                    Logger.debug(getClass(), "getOrientation: value=" + value);
                    return Integer.parseInt(value);
                }
            } catch (d exception) {

                exception.printStackTrace();
            }
        }

        return 1; // unknown
    }

    /**
     * 位置情報の取得
     * @return GeoLocation 
     */
    public GeoLocation getGeoLocation() {

        return this.geoLocation;
    }

    /**
     * 読み込み済みタグセットの詳細記述
     * @return String 
     */
    public String getSummary() {

        if (this.source != null) {

            String s = "";

            List directories = this.source.b();
            for (m directory : (List<m>) directories) {

                // Each directory prints a header followed by one tab-indented line per field. A
                // failure while reading fields skips only the rest of that directory.
                String dirTitle = c_2.a(directory.b);
                s += "[" + dirTitle.toUpperCase() + "]\n";

                try {

                    List fields = directory.b();
                    for (i field : (List<i>) fields) {

                        s += "\t" + describeTag(field) + "\n";
                    }
                } catch (Exception exception) {

                    exception.printStackTrace();
                }

            }

            return s;
        }

        return "";
    }
}
