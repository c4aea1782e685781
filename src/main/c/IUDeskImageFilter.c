/*
 * IUDeskImageFilter: the native side of lib.image.filter.jni.LNativeFilter.
 *
 * Pixels are read and written through android.graphics.Bitmap.getPixels/setPixels (unpremultiplied
 * 0xAARRGGBB ints), so the same code runs on a device and under Robolectric. Every method reads its
 * whole input before it writes any output, because in and out may be the same bitmap.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNIEXPORT void JNICALL Java_lib_image_filter_jni_LNativeFilter_##name
#define CH(p, s) ((int) (((p) >> (s)) & 255))
#define A(p) CH(p, 24)
#define R(p) CH(p, 16)
#define G(p) CH(p, 8)
#define B(p) CH(p, 0)
#define ARGB(a, r, g, b) ((jint) (((unsigned) (a) << 24) | ((r) << 16) | ((g) << 8) | (b)))
#define LUMA(p) ((299 * R(p) + 587 * G(p) + 114 * B(p)) / 1000)

static int clamp(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }
static int clampi(int v, int hi) { return v < 0 ? 0 : v > hi ? hi : v; }

/* Calls Bitmap.getPixels or setPixels(array, 0, w, 0, 0, w, h) on bmp. */
static void pixels(JNIEnv *env, jobject bmp, const char *name, jintArray arr, int w, int h)
{
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bmp), name, "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bmp, m, arr, 0, w, 0, 0, w, h);
}

/* Returns the w*h pixels of bmp in a malloc'd buffer (NULL if bmp is null or the read failed). */
static jint *readPixels(JNIEnv *env, jobject bmp, int *w, int *h)
{
    jclass c;
    jintArray arr;
    jint *p;
    if (!bmp) return NULL;
    c = (*env)->GetObjectClass(env, bmp);
    *w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    if ((*env)->ExceptionCheck(env) || !(arr = (*env)->NewIntArray(env, *w * *h))) return NULL;
    pixels(env, bmp, "getPixels", arr, *w, *h);
    p = (*env)->ExceptionCheck(env) ? NULL : malloc(sizeof(jint) * *w * *h);
    if (p) (*env)->GetIntArrayRegion(env, arr, 0, *w * *h, p);
    (*env)->DeleteLocalRef(env, arr);
    return p;
}

/* Writes the w*h pixels p to bmp, then frees p. */
static void writePixels(JNIEnv *env, jobject bmp, jint *p, int w, int h)
{
    jintArray arr = (*env)->NewIntArray(env, w * h);
    if (arr) {
        (*env)->SetIntArrayRegion(env, arr, 0, w * h, p);
        pixels(env, bmp, "setPixels", arr, w, h);
        (*env)->DeleteLocalRef(env, arr);
    }
    free(p);
}

/* Reads in (when out is not null too) and allocates an output buffer of the same size in *q. */
static jint *begin(JNIEnv *env, jobject in, jobject out, int *w, int *h, jint **q)
{
    jint *p = out ? readPixels(env, in, w, h) : NULL;
    if (p && !(*q = malloc(sizeof(jint) * *w * *h))) {
        free(p);
        p = NULL;
    }
    return p;
}

/* Writes q to out and frees both buffers. */
static void finish(JNIEnv *env, jobject out, jint *p, jint *q, int w, int h)
{
    free(p);
    writePixels(env, out, q, w, h);
}

/*
 * Stack blur of n values v[0], v[s], ... in place: weights r + 1 - |i| for |i| <= r, edge values
 * replicated, divided by (r + 1)^2 and rounded. The triangle is taken from a second prefix sum
 * q (n + 2r + 2 entries) of the edge-extended line, so the cost does not grow with r.
 */
static void blurLine(jint *v, int n, int s, int r, long long *q)
{
    long long p = 0, d = (long long) (r + 1) * (r + 1);
    int k;
    q[0] = 0;
    for (k = 0; k <= n + 2 * r; k++) {
        q[k + 1] = q[k] + p;
        if (k < n + 2 * r) p += v[clampi(k - r, n - 1) * s];
    }
    for (k = 0; k < n; k++)
        v[k * s] = (int) ((q[k + 2 * r + 2] - 2 * q[k + r + 1] + q[k] + d / 2) / d);
}

/* Blurs the plane v (w*h), rows first, then columns. */
static void blurPlane(jint *v, int w, int h, int r)
{
    long long *q = malloc(sizeof(long long) * ((w > h ? w : h) + 2 * r + 2));
    int i;
    if (!q) return;
    for (i = 0; i < h; i++) blurLine(v + i * w, w, 1, r, q);
    for (i = 0; i < w; i++) blurLine(v + i, h, w, r, q);
    free(q);
}

FN(applyFlipX)(JNIEnv *env, jclass cls, jobject in, jobject out)
{
    int w, h, x, y;
    jint *q, *p = begin(env, in, out, &w, &h, &q);
    if (!p) return;
    for (y = 0; y < h; y++)
        for (x = 0; x < w; x++) q[y * w + x] = p[y * w + w - 1 - x];
    finish(env, out, p, q, w, h);
}

FN(applyFlipY)(JNIEnv *env, jclass cls, jobject in, jobject out)
{
    int w, h, y;
    jint *q, *p = begin(env, in, out, &w, &h, &q);
    if (!p) return;
    for (y = 0; y < h; y++) memcpy(q + y * w, p + (h - 1 - y) * w, sizeof(jint) * w);
    finish(env, out, p, q, w, h);
}

/* Blocks of level x level px from (0,0); each gets the mean A, R, G, B of its pixels. */
FN(applyPixelate)(JNIEnv *env, jclass cls, jobject in, jobject out, jint level)
{
    int w, h, bx, by, x, y, c, n;
    jint *q, *p = begin(env, in, out, &w, &h, &q);
    if (!p) return;
    for (by = 0; by < h; by += level)
        for (bx = 0; bx < w; bx += level) {
            long s[4] = {0, 0, 0, 0};
            int ex = bx + level < w ? bx + level : w, ey = by + level < h ? by + level : h;
            for (y = by; y < ey; y++)
                for (x = bx; x < ex; x++)
                    for (c = 0; c < 4; c++) s[c] += CH(p[y * w + x], c * 8);
            n = (ex - bx) * (ey - by);
            for (y = by; y < ey; y++)
                for (x = bx; x < ex; x++) q[y * w + x] = ARGB(s[3] / n, s[2] / n, s[1] / n, s[0] / n);
        }
    finish(env, out, p, q, w, h);
}

/* Stack blur of all four channels; level < 1 copies. Each channel is blurred in q, then put back into p. */
FN(applyStackBlur)(JNIEnv *env, jclass cls, jobject in, jobject out, jint level)
{
    int w, h, i, c;
    jint *q, *p = begin(env, in, out, &w, &h, &q);
    if (!p) return;
    for (c = 0; level >= 1 && c < 32; c += 8) {
        for (i = 0; i < w * h; i++) q[i] = CH(p[i], c);
        blurPlane(q, w, h, level);
        for (i = 0; i < w * h; i++) p[i] = (p[i] & ~(255u << c)) | ((unsigned) q[i] << c);
    }
    free(q);
    writePixels(env, out, p, w, h);
}

/* Pencil sketch: gray g colour-dodged with the blurred inverse of g (blurred in q). */
FN(applySketch)(JNIEnv *env, jclass cls, jobject in, jobject out, jint level)
{
    int w, h, i, g, v;
    jint *q, *p = begin(env, in, out, &w, &h, &q);
    if (!p) return;
    for (i = 0; i < w * h; i++) q[i] = 255 - LUMA(p[i]);
    blurPlane(q, w, h, level);
    for (i = 0; i < w * h; i++) {
        g = LUMA(p[i]);
        v = q[i] == 255 ? 255 : g * 255 / (255 - q[i]);
        v = v > 255 ? 255 : v;
        q[i] = ARGB(A(p[i]), v, v, v);
    }
    finish(env, out, p, q, w, h);
}

/* Oil paint: the mean colour of the most frequent intensity level in the (2r+1)^2 window. */
FN(applyOilPaint)(JNIEnv *env, jclass cls, jobject in, jobject out, jint r, jint levels)
{
    int w, h, x, y, i, j, k, best, bin[4 * levels];
    jint *q, *p = begin(env, in, out, &w, &h, &q);
    if (!p) return;
    for (y = 0; y < h; y++)
        for (x = 0; x < w; x++) {
            memset(bin, 0, sizeof(int) * 4 * levels);
            for (j = y - r; j <= y + r; j++)
                for (i = x - r; i <= x + r; i++) {
                    jint c;
                    if (i < 0 || j < 0 || i >= w || j >= h) continue;
                    c = p[j * w + i];
                    k = 4 * ((R(c) + G(c) + B(c)) / 3 * levels / 256);
                    bin[k]++;
                    bin[k + 1] += R(c);
                    bin[k + 2] += G(c);
                    bin[k + 3] += B(c);
                }
            for (best = 0, k = 4; k < 4 * levels; k += 4)
                if (bin[k] > bin[best]) best = k;
            q[y * w + x] = ARGB(A(p[y * w + x]), bin[best + 1] / bin[best], bin[best + 2] / bin[best],
                    bin[best + 3] / bin[best]);
        }
    finish(env, out, p, q, w, h);
}

/* Red eye: R drops to avg = (G + B) / 2 where R > threshold * avg. */
FN(applyRedEyeFull)(JNIEnv *env, jclass cls, jobject in, jobject out, jfloat threshold)
{
    int w, h, i, avg;
    jint *q, *p = begin(env, in, out, &w, &h, &q);
    if (!p) return;
    for (i = 0; i < w * h; i++) {
        avg = (G(p[i]) + B(p[i])) / 2;
        q[i] = R(p[i]) > threshold * avg ? ARGB(A(p[i]), avg, G(p[i]), B(p[i])) : p[i];
    }
    finish(env, out, p, q, w, h);
}

/* The three arrays are 256-entry lookup tables for R, G and B. */
FN(applyColorReplacement)(JNIEnv *env, jclass cls, jobject in, jobject out, jintArray x, jintArray y,
        jintArray radius)
{
    int w, h, i;
    jint lut[3][256], *q, *p = x && y && radius ? begin(env, in, out, &w, &h, &q) : NULL;
    if (!p) return;
    (*env)->GetIntArrayRegion(env, x, 0, 256, lut[0]);
    (*env)->GetIntArrayRegion(env, y, 0, 256, lut[1]);
    (*env)->GetIntArrayRegion(env, radius, 0, 256, lut[2]);
    for (i = 0; i < w * h; i++)
        q[i] = ARGB(A(p[i]), clamp(lut[0][R(p[i])]), clamp(lut[1][G(p[i])]), clamp(lut[2][B(p[i])]));
    finish(env, out, p, q, w, h);
}

/* Moves each pixel's luma Y to lumamap[Y], keeping the colour differences. */
FN(applyLumaReplacement)(JNIEnv *env, jclass cls, jobject in, jobject out, jintArray lumamap)
{
    int w, h, i, d;
    jint map[256], *q, *p = lumamap ? begin(env, in, out, &w, &h, &q) : NULL;
    if (!p) return;
    (*env)->GetIntArrayRegion(env, lumamap, 0, 256, map);
    for (i = 0; i < w * h; i++) {
        d = map[LUMA(p[i])] - LUMA(p[i]);
        q[i] = ARGB(A(p[i]), clamp(R(p[i]) + d), clamp(G(p[i]) + d), clamp(B(p[i]) + d));
    }
    finish(env, out, p, q, w, h);
}

/* Per-channel 3x3 Sobel magnitude / 4, scaled by alpha; values below radius become 0. */
FN(applySobel)(JNIEnv *env, jclass cls, jobject in, jobject out, jint radius, jfloat alpha)
{
    int w, h, x, y, c, i, j, n[3][3], gx, gy, v[3];
    jint *q, *p = begin(env, in, out, &w, &h, &q);
    if (!p) return;
    for (y = 0; y < h; y++)
        for (x = 0; x < w; x++) {
            for (c = 0; c < 3; c++) {
                for (j = 0; j < 3; j++)
                    for (i = 0; i < 3; i++)
                        n[j][i] = CH(p[clampi(y + j - 1, h - 1) * w + clampi(x + i - 1, w - 1)], 16 - 8 * c);
                gx = n[0][2] + 2 * n[1][2] + n[2][2] - n[0][0] - 2 * n[1][0] - n[2][0];
                gy = n[2][0] + 2 * n[2][1] + n[2][2] - n[0][0] - 2 * n[0][1] - n[0][2];
                v[c] = (int) (sqrtf((float) (gx * gx + gy * gy)) / 4 * alpha);
                v[c] = v[c] < radius ? 0 : clamp(v[c]);
            }
            q[y * w + x] = ARGB(A(p[y * w + x]), v[0], v[1], v[2]);
        }
    finish(env, out, p, q, w, h);
}

/* n x n kernel (n = sqrt(length)) on R, G, B: sum / threshold + factor, edges replicated. */
FN(applyConvolutionMatrix)(JNIEnv *env, jclass cls, jobject in, jobject out, jintArray pConvoMat,
        jint threshold, jint factor)
{
    int w, h, x, y, c, i, j, n, s[3];
    jint *k, *q, *p = pConvoMat ? begin(env, in, out, &w, &h, &q) : NULL;
    if (!p) return;
    n = (int) (sqrt((double) (*env)->GetArrayLength(env, pConvoMat)) + 0.5);
    k = (*env)->GetIntArrayElements(env, pConvoMat, NULL);
    if (threshold == 0) threshold = 1;
    for (y = 0; y < h; y++)
        for (x = 0; x < w; x++) {
            s[0] = s[1] = s[2] = 0;
            for (j = 0; j < n; j++)
                for (i = 0; i < n; i++) {
                    jint c0 = p[clampi(y + j - n / 2, h - 1) * w + clampi(x + i - n / 2, w - 1)];
                    for (c = 0; c < 3; c++) s[c] += k[j * n + i] * CH(c0, 16 - 8 * c);
                }
            for (c = 0; c < 3; c++) s[c] = clamp(s[c] / threshold + factor);
            q[y * w + x] = ARGB(A(p[y * w + x]), s[0], s[1], s[2]);
        }
    (*env)->ReleaseIntArrayElements(env, pConvoMat, k, JNI_ABORT);
    finish(env, out, p, q, w, h);
}

FN(getHistogramRGB)(JNIEnv *env, jclass cls, jobject in, jlongArray rarr, jlongArray garr, jlongArray barr)
{
    int w, h, i;
    jlong hist[3][256];
    jint *p = rarr && garr && barr ? readPixels(env, in, &w, &h) : NULL;
    if (!p) return;
    memset(hist, 0, sizeof(hist));
    for (i = 0; i < w * h; i++) {
        hist[0][R(p[i])]++;
        hist[1][G(p[i])]++;
        hist[2][B(p[i])]++;
    }
    free(p);
    (*env)->SetLongArrayRegion(env, rarr, 0, 256, hist[0]);
    (*env)->SetLongArrayRegion(env, garr, 0, 256, hist[1]);
    (*env)->SetLongArrayRegion(env, barr, 0, 256, hist[2]);
}

FN(getHistogramY)(JNIEnv *env, jclass cls, jobject in, jlongArray yarr)
{
    int w, h, i;
    jlong hist[256];
    jint *p = yarr ? readPixels(env, in, &w, &h) : NULL;
    if (!p) return;
    memset(hist, 0, sizeof(hist));
    for (i = 0; i < w * h; i++) hist[LUMA(p[i])]++;
    free(p);
    (*env)->SetLongArrayRegion(env, yarr, 0, 256, hist);
}

/* Writes the w*h alpha bytes of the bitmap, row-major, no header; true on success. */
JNIEXPORT jboolean JNICALL Java_lib_image_filter_jni_LNativeFilter_storeAlpha(JNIEnv *env, jclass cls,
        jobject inBitmap, jstring saveMaskPath)
{
    int w, h, i, ok = 0;
    const char *path;
    unsigned char *a;
    FILE *f;
    jint *p = saveMaskPath ? readPixels(env, inBitmap, &w, &h) : NULL;
    if (!p) return JNI_FALSE;
    a = malloc(w * h);
    path = (*env)->GetStringUTFChars(env, saveMaskPath, NULL);
    if (a && path && (f = fopen(path, "wb"))) {
        for (i = 0; i < w * h; i++) a[i] = (unsigned char) A(p[i]);
        ok = fwrite(a, 1, w * h, f) == (size_t) (w * h);
        ok = fclose(f) == 0 && ok;
    }
    if (path) (*env)->ReleaseStringUTFChars(env, saveMaskPath, path);
    free(a);
    free(p);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Replaces the alpha of the n pixels p by the bytes of file (missing or unreadable bytes: 255). */
static void loadAlpha(JNIEnv *env, jstring file, jint *p, int n)
{
    unsigned char *a;
    const char *path;
    FILE *f;
    int i, k = 0;
    if (!file || !(a = malloc(n))) return;
    if ((path = (*env)->GetStringUTFChars(env, file, NULL))) {
        if ((f = fopen(path, "rb"))) {
            k = (int) fread(a, 1, n, f);
            fclose(f);
        }
        (*env)->ReleaseStringUTFChars(env, file, path);
    }
    memset(a + k, 255, n - k);
    for (i = 0; i < n; i++) p[i] = (p[i] & 0xffffff) | ((unsigned) a[i] << 24);
    free(a);
}

/* out = in * m + blur * (1 - m) per channel, m = alpha of outData's mask / 255. */
FN(mergeBitmap)(JNIEnv *env, jclass cls, jobject inData, jobject blurData, jobject outData, jstring alhpaFile,
        jstring editMaskFile)
{
    int w, h, i, c, m;
    unsigned v;
    jint *mask = inData && blurData ? readPixels(env, outData, &w, &h) : NULL;
    jint *a = mask ? readPixels(env, inData, &w, &h) : NULL;
    jint *b = a ? readPixels(env, blurData, &w, &h) : NULL;
    if (b) {
        loadAlpha(env, alhpaFile, a, w * h);
        loadAlpha(env, editMaskFile, b, w * h);
        for (i = 0; i < w * h; i++) {
            m = A(mask[i]);
            for (v = 0, c = 0; c < 32; c += 8)
                v |= ((CH(a[i], c) * m + CH(b[i], c) * (255 - m) + 127) / 255) << c;
            mask[i] = (jint) v;
        }
        writePixels(env, outData, mask, w, h);
        mask = NULL;
    }
    free(mask);
    free(a);
    free(b);
}
