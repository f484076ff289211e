/*
 * Stand-in for the Windows graphics interface (GDI) behind
 * alromex.platf.windows.NativeGraphics.
 *
 * On Windows the native methods of NativeGraphics draw into enhanced (EMF)
 * and old style (WMF) metafiles through the GDI. This machine has no GDI, so
 * this library implements the same native methods by recording each drawing
 * call as one line of text in the record of its device context. Closing a
 * context turns its record into a metafile handle, and clipboardBitsEMF and
 * clipboardBitsWMF return that record as the metafile's bytes. Nothing is
 * drawn and no clipboard is used.
 *
 * Build: stubs/wingdi/build.sh (gcc, JNI headers of the JDK).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Kinds of table entries. */
enum { FREE = 0, REF_DC, EMF_DC, WMF_DC, EMF_HANDLE, WMF_HANDLE, GDI_OBJECT };

typedef struct {
    int kind;
    char *buf;          /* record text; for a GDI object its description */
    size_t len, cap;
    float penX, penY;   /* current position of a device context */
    int align;          /* text alignment of a device context */
    int fontHeight;     /* height of the selected font, or of a font object */
} Entry;

static Entry *table;
static int tableSize;

/* A new entry of the given kind; handles are table index + 1, never 0. */
static int newEntry(int kind)
{
    int i;
    for (i = 0; i < tableSize; i++) {
        if (table[i].kind == FREE)
            break;
    }
    if (i == tableSize) {
        int n = tableSize ? tableSize * 2 : 16;
        Entry *t = realloc(table, n * sizeof(Entry));
        if (t == NULL)
            return 0;
        memset(t + tableSize, 0, (n - tableSize) * sizeof(Entry));
        table = t;
        tableSize = n;
    }
    memset(&table[i], 0, sizeof(Entry));
    table[i].kind = kind;
    table[i].fontHeight = 12;
    return i + 1;
}

/* The entry of a handle if it has one of the two kinds given, else NULL. */
static Entry *get(int h, int kind1, int kind2)
{
    if (h <= 0 || h > tableSize)
        return NULL;
    if (table[h - 1].kind != kind1 && table[h - 1].kind != kind2)
        return NULL;
    return &table[h - 1];
}

static Entry *dc(int h)
{
    return get(h, EMF_DC, WMF_DC);
}

static void freeEntry(Entry *e)
{
    free(e->buf);
    memset(e, 0, sizeof(Entry));
}

/* Append formatted text to an entry's record. */
static void append(Entry *e, const char *fmt, ...)
{
    va_list ap;
    int n;
    if (e == NULL)
        return;
    for (;;) {
        size_t room = e->cap - e->len;
        va_start(ap, fmt);
        n = vsnprintf(e->buf ? e->buf + e->len : NULL, e->buf ? room : 0, fmt, ap);
        va_end(ap);
        if (n < 0)
            return;
        if (e->buf != NULL && (size_t) n < room) {
            e->len += n;
            return;
        }
        size_t cap = e->cap ? e->cap * 2 : 256;
        while (cap < e->len + n + 1)
            cap *= 2;
        char *b = realloc(e->buf, cap);
        if (b == NULL)
            return;
        e->buf = b;
        e->cap = cap;
    }
}

/* Record a line in a device context. */
#define REC(h, ...) append(dc(h), __VA_ARGS__)

/* A Java string as modified UTF-8, to be released with freeText. */
static const char *text(JNIEnv *env, jstring s)
{
    return s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
}

static void freeText(JNIEnv *env, jstring s, const char *t)
{
    if (t)
        (*env)->ReleaseStringUTFChars(env, s, t);
}

#define FN(name) JNICALL Java_alromex_platf_windows_NativeGraphics_##name

/* ---- GDI objects ---------------------------------------------------- */

JNIEXPORT jint FN(createPen)(JNIEnv *env, jobject self, jfloat w, jint r, jint g, jint b)
{
    int h = newEntry(GDI_OBJECT);
    append(get(h, GDI_OBJECT, GDI_OBJECT), "pen %.2f %d %d %d", w, r, g, b);
    return h;
}

JNIEXPORT jint FN(createBrush)(JNIEnv *env, jobject self, jint style, jint r, jint g, jint b)
{
    int h = newEntry(GDI_OBJECT);
    append(get(h, GDI_OBJECT, GDI_OBJECT), "brush %d %d %d %d", style, r, g, b);
    return h;
}

static jint createFont(JNIEnv *env, jstring name, jint height, jint weight, const char *kind)
{
    int h = newEntry(GDI_OBJECT);
    Entry *e = get(h, GDI_OBJECT, GDI_OBJECT);
    const char *n = text(env, name);
    append(e, "font %s \"%s\" %d %d", kind, n ? n : "", height, weight);
    freeText(env, name, n);
    if (e)
        e->fontHeight = height;
    return h;
}

JNIEXPORT jint FN(createFontASCII)(JNIEnv *env, jobject self, jstring name, jint height, jint weight)
{
    return createFont(env, name, height, weight, "ascii");
}

JNIEXPORT jint FN(createFontUnicode)(JNIEnv *env, jobject self, jstring name, jint height, jint weight)
{
    return createFont(env, name, height, weight, "unicode");
}

JNIEXPORT void FN(deleteObject)(JNIEnv *env, jobject self, jint h)
{
    Entry *e = get(h, GDI_OBJECT, GDI_OBJECT);
    if (e)
        freeEntry(e);
}

JNIEXPORT jint FN(selectStockObject)(JNIEnv *env, jobject self, jint d, jint stock)
{
    REC(d, "selectStockObject %d\n", stock);
    return 1;
}

JNIEXPORT jint FN(selectObject)(JNIEnv *env, jobject self, jint d, jint h)
{
    Entry *o = get(h, GDI_OBJECT, GDI_OBJECT);
    Entry *e = dc(d);
    if (o == NULL || o->buf == NULL || e == NULL)
        return 0;
    append(e, "selectObject %d %.*s\n", h, (int) o->len, o->buf);
    if (strncmp(o->buf, "font", 4) == 0)
        e->fontHeight = o->fontHeight;
    return 1;
}

/* ---- Paths and shapes ----------------------------------------------- */

JNIEXPORT void FN(moveTo)(JNIEnv *env, jobject self, jint d, jfloat x, jfloat y)
{
    Entry *e = dc(d);
    append(e, "moveTo %.2f %.2f\n", x, y);
    if (e) {
        e->penX = x;
        e->penY = y;
    }
}

JNIEXPORT void FN(lineTo)(JNIEnv *env, jobject self, jint d, jfloat x, jfloat y)
{
    Entry *e = dc(d);
    append(e, "lineTo %.2f %.2f\n", x, y);
    if (e) {
        e->penX = x;
        e->penY = y;
    }
}

JNIEXPORT void FN(polyBezierTo)(JNIEnv *env, jobject self, jint d, jfloat c1x, jfloat c1y,
                                jfloat c2x, jfloat c2y, jfloat x, jfloat y)
{
    Entry *e = dc(d);
    append(e, "polyBezierTo %.2f %.2f %.2f %.2f %.2f %.2f\n", c1x, c1y, c2x, c2y, x, y);
    if (e) {
        e->penX = x;
        e->penY = y;
    }
}

JNIEXPORT void FN(beginPath)(JNIEnv *env, jobject self, jint d)
{
    REC(d, "beginPath\n");
}

JNIEXPORT void FN(endPath)(JNIEnv *env, jobject self, jint d)
{
    REC(d, "endPath\n");
}

JNIEXPORT void FN(closeFigure)(JNIEnv *env, jobject self, jint d)
{
    REC(d, "closeFigure\n");
}

JNIEXPORT void FN(fillPath)(JNIEnv *env, jobject self, jint d)
{
    REC(d, "fillPath\n");
}

JNIEXPORT jint FN(getPenX)(JNIEnv *env, jobject self, jint d)
{
    Entry *e = dc(d);
    return e ? (jint) e->penX : 0;
}

JNIEXPORT jint FN(getPenY)(JNIEnv *env, jobject self, jint d)
{
    Entry *e = dc(d);
    return e ? (jint) e->penY : 0;
}

JNIEXPORT void FN(selectClipPath)(JNIEnv *env, jobject self, jint d)
{
    REC(d, "selectClipPath\n");
}

JNIEXPORT void FN(setPolyFillMode)(JNIEnv *env, jobject self, jint d, jint mode)
{
    REC(d, "setPolyFillMode %d\n", mode);
}

JNIEXPORT void FN(polyPolygon)(JNIEnv *env, jobject self, jint d, jfloatArray pnt, jintArray lens)
{
    Entry *e = dc(d);
    if (e == NULL || pnt == NULL || lens == NULL)
        return;
    jsize np = (*env)->GetArrayLength(env, pnt);
    jsize nl = (*env)->GetArrayLength(env, lens);
    jfloat *p = (*env)->GetFloatArrayElements(env, pnt, NULL);
    jint *l = (*env)->GetIntArrayElements(env, lens, NULL);
    int i, at = 0;
    append(e, "polyPolygon %d", (int) nl);
    for (i = 0; i < nl; i++) {
        int k;
        append(e, " [");
        for (k = 0; k < l[i] && 2 * at + 1 < np; k++, at++)
            append(e, k ? " %.2f %.2f" : "%.2f %.2f", p[2 * at], p[2 * at + 1]);
        append(e, "]");
    }
    append(e, "\n");
    (*env)->ReleaseIntArrayElements(env, lens, l, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, pnt, p, JNI_ABORT);
}

JNIEXPORT void FN(drawEllipse)(JNIEnv *env, jobject self, jint d, jfloat x1, jfloat y1,
                               jfloat x2, jfloat y2)
{
    REC(d, "ellipse %.2f %.2f %.2f %.2f\n", x1, y1, x2, y2);
}

JNIEXPORT void FN(drawRectangle)(JNIEnv *env, jobject self, jint d, jfloat x1, jfloat y1,
                                 jfloat x2, jfloat y2)
{
    REC(d, "rectangle %.2f %.2f %.2f %.2f\n", x1, y1, x2, y2);
}

/* ---- Text ----------------------------------------------------------- */

JNIEXPORT void FN(setTextColor)(JNIEnv *env, jobject self, jint d, jint r, jint g, jint b)
{
    REC(d, "setTextColor %d %d %d\n", r, g, b);
}

JNIEXPORT jint FN(getTextAlign)(JNIEnv *env, jobject self, jint d)
{
    Entry *e = dc(d);
    return e ? e->align : 0;
}

JNIEXPORT void FN(setTextAlign)(JNIEnv *env, jobject self, jint d, jint align)
{
    Entry *e = dc(d);
    append(e, "setTextAlign %d\n", align);
    if (e)
        e->align = align;
}

/* Index of the first character above limit, or -1 when there is none. */
static jint firstAbove(JNIEnv *env, jstring txt, jchar limit)
{
    jsize i, n = (*env)->GetStringLength(env, txt);
    const jchar *c = (*env)->GetStringChars(env, txt, NULL);
    jint res = -1;
    for (i = 0; i < n; i++) {
        if (c[i] > limit) {
            res = i;
            break;
        }
    }
    (*env)->ReleaseStringChars(env, txt, c);
    return res;
}

/* An ANSI font holds the characters up to 255, a Unicode font all of them. */
JNIEXPORT jint FN(canPresentASCII)(JNIEnv *env, jobject self, jint d, jstring txt)
{
    return firstAbove(env, txt, 255);
}

JNIEXPORT jint FN(canPresentUnicode)(JNIEnv *env, jobject self, jint d, jstring txt)
{
    return -1;
}

static jint outText(JNIEnv *env, jint d, jstring txt, jfloat x, jfloat y, const char *kind)
{
    Entry *e = dc(d);
    const char *t;
    if (e == NULL)
        return 0;
    t = text(env, txt);
    append(e, "textOut %s %.2f %.2f %s\n", kind, x, y, t ? t : "");
    freeText(env, txt, t);
    return 1;
}

JNIEXPORT jint FN(outTextASCII)(JNIEnv *env, jobject self, jint d, jstring txt, jfloat x, jfloat y)
{
    return outText(env, d, txt, x, y, "ascii");
}

JNIEXPORT jint FN(outTextUnicode)(JNIEnv *env, jobject self, jint d, jstring txt, jfloat x, jfloat y)
{
    return outText(env, d, txt, x, y, "unicode");
}

/* Text extents: the selected font's height, and half of it for each character. */
static jint height(jint d)
{
    Entry *e = dc(d);
    return e ? e->fontHeight : 0;
}

JNIEXPORT jint FN(GetTextExtentPoint32ASCII_1height)(JNIEnv *env, jobject self, jint d, jstring txt)
{
    return height(d);
}

JNIEXPORT jint FN(GetTextExtentPoint32Unicode_1height)(JNIEnv *env, jobject self, jint d, jstring txt)
{
    return height(d);
}

JNIEXPORT jint FN(GetTextExtentPoint32ASCII_1width)(JNIEnv *env, jobject self, jint d, jstring txt)
{
    return (*env)->GetStringLength(env, txt) * height(d) / 2;
}

JNIEXPORT jint FN(GetTextExtentPoint32Unicode_1width)(JNIEnv *env, jobject self, jint d, jstring txt)
{
    return (*env)->GetStringLength(env, txt) * height(d) / 2;
}

/* ---- Device contexts and metafiles ---------------------------------- */

JNIEXPORT jint FN(createRefDC)(JNIEnv *env, jobject self)
{
    return newEntry(REF_DC);
}

JNIEXPORT void FN(deleteRefDC)(JNIEnv *env, jobject self, jint h)
{
    Entry *e = get(h, REF_DC, REF_DC);
    if (e)
        freeEntry(e);
}

static jint createMF(int kind, const char *what, jfloat lx, jfloat ly, jfloat hx, jfloat hy)
{
    int h = newEntry(kind);
    append(dc(h), "create %s %.2f %.2f %.2f %.2f\n", what, lx, ly, hx, hy);
    return h;
}

JNIEXPORT jint FN(createEMFASCII)(JNIEnv *env, jobject self, jint ref, jfloat lx, jfloat ly,
                                  jfloat hx, jfloat hy)
{
    return createMF(EMF_DC, "EMF ascii", lx, ly, hx, hy);
}

JNIEXPORT jint FN(createEMFUnicode)(JNIEnv *env, jobject self, jint ref, jfloat lx, jfloat ly,
                                    jfloat hx, jfloat hy)
{
    return createMF(EMF_DC, "EMF unicode", lx, ly, hx, hy);
}

JNIEXPORT jint FN(createWMF)(JNIEnv *env, jobject self, jint ref, jfloat lx, jfloat ly,
                             jfloat hx, jfloat hy)
{
    return createMF(WMF_DC, "WMF", lx, ly, hx, hy);
}

/* Closing a context turns its record into a metafile; the handle stays the same. */
static jint closeMF(jint d, int dcKind, int handleKind)
{
    Entry *e = get(d, dcKind, dcKind);
    if (e == NULL)
        return 0;
    append(e, "close\n");
    e->kind = handleKind;
    return d;
}

JNIEXPORT jint FN(closeEMF)(JNIEnv *env, jobject self, jint d)
{
    return closeMF(d, EMF_DC, EMF_HANDLE);
}

JNIEXPORT jint FN(closeWMF)(JNIEnv *env, jobject self, jint d)
{
    return closeMF(d, WMF_DC, WMF_HANDLE);
}

static jint deleteMF(jint h, int kind)
{
    Entry *e = get(h, kind, kind);
    if (e == NULL)
        return 0;
    freeEntry(e);
    return 1;
}

JNIEXPORT jint FN(deleteEMF)(JNIEnv *env, jobject self, jint h)
{
    return deleteMF(h, EMF_HANDLE);
}

JNIEXPORT jint FN(deleteWMF)(JNIEnv *env, jobject self, jint h)
{
    return deleteMF(h, WMF_HANDLE);
}

/* There is no conversion without the GDI. */
JNIEXPORT jint FN(convertEMF2WMF)(JNIEnv *env, jobject self, jint emf, jint wmf)
{
    return 0;
}

/*
 * There is no clipboard: the metafiles are released, as Windows would take
 * them over, and 0 tells that nothing was put on a clipboard.
 */
JNIEXPORT jint FN(toClipboardMF)(JNIEnv *env, jobject self, jint emf, jint wmf,
                                 jfloat xSize, jfloat ySize)
{
    deleteMF(emf, EMF_HANDLE);
    deleteMF(wmf, WMF_HANDLE);
    return 0;
}

static jbyteArray bits(JNIEnv *env, jint h, int kind)
{
    Entry *e = get(h, kind, kind);
    jbyteArray a;
    if (e == NULL)
        return NULL;
    a = (*env)->NewByteArray(env, (jsize) e->len);
    if (a != NULL && e->len > 0)
        (*env)->SetByteArrayRegion(env, a, 0, (jsize) e->len, (const jbyte *) e->buf);
    return a;
}

JNIEXPORT jbyteArray FN(clipboardBitsWMF)(JNIEnv *env, jobject self, jint h, jfloat xSize, jfloat ySize)
{
    return bits(env, h, WMF_HANDLE);
}

JNIEXPORT jbyteArray FN(clipboardBitsEMF)(JNIEnv *env, jobject self, jint h)
{
    return bits(env, h, EMF_HANDLE);
}
