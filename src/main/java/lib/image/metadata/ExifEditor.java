/*
 * Loads an image's metadata from a stream and writes edited EXIF back into a JPEG file without
 * re-encoding the picture. load reads the whole stream and records a MIME type. When the image
 * yields JPEG EXIF data, load also keeps that data with a tag set built from it and any GPS
 * position, and isLoaded is true only in that case. write calls buildOutputSet, which copies the
 * loaded directories into a new output set, applies the size and orientation overrides (-1 means
 * not set) and, on request, the tag set's changed entries, then hands the set to ExifRewriter. The
 * overrides survive clear and load and stay in effect until their setters change them.
 */
package lib.image.metadata;

import org.apache.commons.imaging.common.BinaryFunctions;
import org.apache.commons.imaging.common.ImageMetadata;
import org.apache.commons.imaging.common.bytesource.ByteSourceFile;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.constants.DcfTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.TiffDirectory;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.apache.commons.imaging.formats.tiff.TiffField;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;
import org.apache.commons.imaging.ImageFormat;
import org.apache.commons.imaging.ImageFormats;
import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.Imaging;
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
    private TiffImageMetadata source;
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
    /** 画像の幅 */
    private int imageWidth = -1;
    /** 画像の高さ */
    private int imageHeight = -1;

    /**
     * 出力メタデータの構築
     * @param applyTagSet 
     * @return TiffOutputSet 
     */
    private TiffOutputSet buildOutputSet(boolean applyTagSet) {

        // Returns null when the source cannot produce an output set, has no root directory, or has
        // no EXIF directory and one cannot be created; write reports each of these as 0.
        TiffOutputSet sourceOutputSet, outputSet;

        try {

            // getOutputSet turns the loaded read-only metadata into writable directories; a fresh
            // set with the same byte order is then filled with only the root, EXIF, GPS and
            // interoperability directories, so any other directory of the source set is left out.
            sourceOutputSet = this.source.getOutputSet();
        } catch (ImageWriteException exception) {

            exception.printStackTrace();
            return null;
        }

        Logger.debug(getClass(), "createOutputSet: srcOuputSet=" + sourceOutputSet);
        if (sourceOutputSet == null) {

            return null;
        }

        Logger.debug(getClass(), "createOutputSet: MetaData ByteOrder=" + sourceOutputSet.byteOrder);
        outputSet = new TiffOutputSet(sourceOutputSet.byteOrder);

        // The directories added below are these same objects, so the field edits made to rootDir
        // and exifDir later in this method land in outputSet.
        TiffOutputDirectory rootDir = sourceOutputSet.getRootDirectory();
        TiffOutputDirectory exifDir = sourceOutputSet.getExifDirectory();
        TiffOutputDirectory gpsDir = sourceOutputSet.getGPSDirectory();
        TiffOutputDirectory interopDir = sourceOutputSet.getInteroperabilityDirectory();

        if (rootDir == null) {

            return null;
        }

        try {

            outputSet.addDirectory(rootDir);
        } catch (ImageWriteException exception) {

            exception.printStackTrace();
            return null;
        }

        try {

            // A missing EXIF directory is created inside outputSet because the EXIF width and
            // height tags below need one; if creation throws, exifDir stays null and the next
            // check gives up.
            if (exifDir == null) {

                exifDir = outputSet.getOrCreateExifDirectory();
            } else {

                outputSet.addDirectory(exifDir);
            }
        } catch (ImageWriteException exception) {

            exception.printStackTrace();
        }

        if (exifDir == null) {

            return null;
        }

        // ディレクトリの追加と値の適用
        {

            // When the tag set is applied but its dirty flag is false, the GPS directory is left
            // out and the written file carries no GPS data; with applyTagSet false the GPS
            // directory is kept whatever the flag.
            if (applyTagSet && tagSet.getDirty() == false) {

                gpsDir = null;
            }

            // A failure to add the GPS or interoperability directory is only printed, and the
            // output set is still returned without it.
            if (gpsDir != null) {

                try {

                    outputSet.addDirectory(gpsDir);
                } catch (ImageWriteException exception) {

                    exception.printStackTrace();
                }
            }

            if (interopDir != null) {

                try {

                    outputSet.addDirectory(interopDir);
                } catch (ImageWriteException exception) {

                    exception.printStackTrace();
                }
            }

            // 値の設定 (ルートは既存のタグのみ置き換え)
            {

                // Both sizes must be set (not -1) before either is written. Root tags are
                // replaced only if they already exist, while the EXIF tags are always written
                // after any old copy is removed.
                if (this.imageWidth != -1 && this.imageHeight != -1) {

                    // A single ImageWriteException ends the whole size block, so every step after
                    // the failing one is skipped.
                    try {

                        {

                            // Example: after setImageSize(800, 600), a root holding an ImageWidth
                            // tag gets 800, while a root without one stays without it.
                            if (rootDir.findField(TiffTagConstants.TIFF_TAG_IMAGE_WIDTH) != null) {

                                rootDir.removeField(TiffTagConstants.TIFF_TAG_IMAGE_WIDTH);

                                rootDir.add(TiffTagConstants.TIFF_TAG_IMAGE_WIDTH, new int[]{this.imageWidth});
                            }
                        }

                        {

                            if (rootDir.findField(TiffTagConstants.TIFF_TAG_IMAGE_LENGTH) != null) {

                                rootDir.removeField(TiffTagConstants.TIFF_TAG_IMAGE_LENGTH);

                                rootDir.add(TiffTagConstants.TIFF_TAG_IMAGE_LENGTH, new int[]{this.imageHeight});
                            }
                        }
                        
                        {
                            if (exifDir.findField(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_WIDTH) != null) {

                                exifDir.removeField(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_WIDTH);
                            }
                            
                            exifDir.add(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_WIDTH, (short) imageWidth);
                        }
                        
                        {
                            if (exifDir.findField(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_LENGTH) != null) {

                                exifDir.removeField(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_LENGTH);
                            }
                            
                            exifDir.add(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_LENGTH, (short) imageHeight);
                        }
                    } catch (ImageWriteException exception) {

                        exception.printStackTrace();
                    }
                }
            }

            // set orientation value
            if (this.orientationOverride != -1) {

                try {

                    // An existing Orientation tag is always replaced, but a missing one is added
                    // only for values other than 1. So an override of 1 on a file without the tag
                    // writes nothing, which matches the 1 that getOrientation reports for an
                    // absent tag.
                    if (rootDir.findField(TiffTagConstants.TIFF_TAG_ORIENTATION) != null) {
                        
                        rootDir.removeField(TiffTagConstants.TIFF_TAG_ORIENTATION);

                        rootDir.add(TiffTagConstants.TIFF_TAG_ORIENTATION, (short) this.orientationOverride);
                    } else if (this.orientationOverride != 1) { // ORIENTATION_1

                        rootDir.add(TiffTagConstants.TIFF_TAG_ORIENTATION, (short) this.orientationOverride);
                    }
                } catch (ImageWriteException exception) {

                    exception.printStackTrace();
                }
            }

            // tagSet is non-null whenever source is, because load assigns both and clear nulls
            // both; its changes are applied last, on the directory objects already in outputSet.
            if (applyTagSet) {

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
    private String describeTag(TiffField field) {

        String desc = "";
        // Only the colour space tag gets a named value; every other tag uses the library's value
        // description as is.
        if (field.getTag() == DcfTagConstants.EXIF_TAG_COLOR_SPACE.tag) {

            // 色空間の値は名前で表記
            int value;
            try {

                // The description is parsed as an integer: 1 gives sRGB and 2 gives Adobe RGB,
                // while 0xFFFF or text that fails to parse gives Uncalibrated; for example 3 gives
                // Unknown(3).
                value = Integer.parseInt(field.getValueDescription());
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

            desc = field.getValueDescription();
        }

        // Each result has the form tag name, colon, space, value, for instance a colour space line
        // ending in ": sRGB".
        return field.getTagName() + ": " + desc;
    }

    /**
     * タグセットの書き込み
     * @param src 入力ファイル名
     * @param dst 出力ファイル名
     * @param applyTagSet タグセットを適用するか
     * @return int 結果 (1: 成功, 0: 未読み込み, -1: 失敗)
     */
    public int write(String src, String dst, boolean applyTagSet) {

        // A null output set from buildOutputSet also yields 0, the same code as nothing loaded,
        // while any file or rewrite failure yields -1.
        if (this.source == null) {

            return 0;
        }

        // 出力メタデータの構築
        TiffOutputSet outputSet = buildOutputSet(applyTagSet);
        if (outputSet == null) {

            return 0;
        }

        // re-write Exif segment
        File srcFile = new File(src);
        File dstFile = new File(dst);

        OutputStream os = null;
        byte[] srcBytes;
        try {

            // The image is read from src first, so src may also be dst: the destination is
            // opened, and so created or truncated, only after that.
            srcBytes = new ByteSourceFile(srcFile).getAll();
            os = new BufferedOutputStream(new FileOutputStream(dstFile));
        } catch (IOException exception) {

            exception.printStackTrace();
            return -1;
        }

        // dst is already open here, so a failure below still leaves dst created or truncated,
        // holding whatever was written before the error.
        try {

            // updateExifMetadataLossless swaps in the new EXIF segment and copies the compressed
            // image data unchanged.
            ExifRewriter rewriter = new ExifRewriter();
            // The image itself comes from the bytes read from src.
            rewriter.updateExifMetadataLossless(srcBytes, os, outputSet);
        } catch (ImageReadException exception) {

            exception.printStackTrace();
            return -1;
        } catch (ImageWriteException exception) {

            exception.printStackTrace();
            return -1;
        } catch (IOException exception) {

            exception.printStackTrace();
            return -1;
        } finally {

            if (os != null) {

                try {

                    // A close error means the buffered tail was not written, so it is a failure too.
                    os.close();
                } catch (IOException exception) {

                    exception.printStackTrace();
                    return -1;
                }
            }
        }

        // Reached only when both the rewrite and the close succeed.
        return 1;
    }

    /**
     * 各種内部プロパティのクリア
     */
    public void clear() {

        // The orientation override and image size are kept, so they also apply after the next load.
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
     * 画像サイズの変更
     * @param width
     * @param height 
     */
    public void setImageSize(int width, int height) {

        this.imageWidth = width;
        this.imageHeight = height;
    }

    public void load(InputStream in) {

        // State is cleared first, so a load that finds no EXIF data leaves isLoaded false and the
        // tag set and location null, even after an earlier successful load.
        this.source = null;
        this.rawBytes = null;
        this.geoLocation = null;
        this.tagSet = null;
        this.mimeType = null;

        GeoLocation location = null;
        byte[] bytes = null;

        ImageMetadata metaData = null;
        ImageFormat imageFormat = ImageFormats.UNKNOWN;

        try {

            // The whole stream is read into memory, and the same bytes are parsed twice: once to
            // guess the format and once for metadata.
            byte[] data = BinaryFunctions.getStreamBytes(in);
            imageFormat = Imaging.guessFormat(data);
            metaData = Imaging.getMetadata(data);
        } catch (ImageReadException exception) {

            // Every failure here, including running out of memory, is only printed. metaData then
            // stays null, imageFormat keeps UNKNOWN or whatever was already guessed, and loading
            // goes on to the MIME type step.
            exception.printStackTrace();
        } catch (IOException exception) {

            exception.printStackTrace();
        } catch (Exception exception) {

            exception.printStackTrace();
        } catch (OutOfMemoryError exception) {

            exception.printStackTrace();
        }

        TiffImageMetadata exifData = null;
        // Only a JpegImageMetadata result provides EXIF data and raw bytes.
        if (metaData instanceof JpegImageMetadata) {

            JpegImageMetadata jpeg = (JpegImageMetadata) metaData;
            exifData = jpeg.getExif();
            // rawBytes receives the EXIF thumbnail data, not the bytes of the whole file.
            bytes = jpeg.getEXIFThumbnailData();
        }

        // The MIME type is set from the guessed format even when no EXIF follows, so a PNG gives
        // image/png while isLoaded stays false; any other format leaves it null.
        if (imageFormat.equals(ImageFormats.JPEG)) {

            this.mimeType = "image/jpeg";
        } else if (imageFormat.equals(ImageFormats.PNG)) {

            this.mimeType = "image/png";
        } else if (imageFormat.equals(ImageFormats.GIF)) {

            this.mimeType = "image/gif";
        } else if (imageFormat.equals(ImageFormats.BMP)) {

            this.mimeType = "image/bmp";
        }

        // Without EXIF there is nothing to edit, so source stays null and write returns 0.
        if (exifData == null) {

            return;
        }

        // GPS 情報の取得
        try {

            // Any error while reading GPS leaves location null but still completes the load, so
            // the other tags remain editable.
            TiffImageMetadata.GPSInfo gpsDirectory = exifData.getGPS();
            if (gpsDirectory != null) {

                // Each text is degrees, minutes and seconds followed by °, ′ and ″, then the
                // trimmed, upper-cased reference, so a reference of " n" ends the text in N.
                String latitudeText = new StringBuilder(String.valueOf(gpsDirectory.latitudeDegrees.toDisplayString())).append("°").append(gpsDirectory.latitudeMinutes.toDisplayString()).append("′").append(gpsDirectory.latitudeSeconds.toDisplayString()).append("″").append(gpsDirectory.latitudeRef.trim().toUpperCase()).toString();
                String longitudeText = new StringBuilder(String.valueOf(gpsDirectory.longitudeDegrees.toDisplayString())).append("°").append(gpsDirectory.longitudeMinutes.toDisplayString()).append("′").append(gpsDirectory.longitudeSeconds.toDisplayString()).append("″").append(gpsDirectory.longitudeRef.trim().toUpperCase()).toString();
                // The numbers come from the library's conversions to degrees north and east, while
                // the texts keep the separate reference letter.
                location = new GeoLocation(gpsDirectory.getLatitudeAsDegreesNorth(), gpsDirectory.getLongitudeAsDegreesEast(), latitudeText, longitudeText);
            }
        } catch (ImageReadException exception) {

            exception.printStackTrace();
        } catch (Exception exception) {

            exception.printStackTrace();
        }

        // The tag set is built before source is assigned, and source before the summary is logged,
        // since getSummary prints nothing while source is null.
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

        // True only after a load that found JPEG EXIF data, and false again after clear.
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

        // Reads the loaded metadata, not orientationOverride, so an override set for the next
        // write is not reflected here.
        if (this.source != null) {
            try {
                TiffField field = source.findField(TiffTagConstants.TIFF_TAG_ORIENTATION);
                if (field != null) {

                    String value = field.getValueDescription();
                    Logger.debug(getClass(), "getOrientation: value=" + value);
                    // The value description is parsed as the number; 1 is returned when nothing is
                    // loaded, the tag is absent or reading it throws ImageReadException.
                    return Integer.parseInt(value);
                }
            } catch (ImageReadException exception) {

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

            // Each directory becomes a bracketed, upper-cased title line, followed by one
            // tab-indented describeTag line per field.
            List directories = this.source.getDirectories();
            for (TiffImageMetadata.Directory directory : (List<TiffImageMetadata.Directory>) directories) {

                String dirTitle = TiffDirectory.description(directory.type);
                s += "[" + dirTitle.toUpperCase() + "]\n";

                // A failure while reading a directory's fields is printed and ends that
                // directory's listing, but later directories are still listed.
                try {

                    List fields = directory.getAllFields();
                    for (TiffField field : (List<TiffField>) fields) {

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
