/*
 * Stand-in for the vendor's ID-card OCR engine libIDCardengine.so (scan.idcard.reg.NativeOcr),
 * whose library and data cannot be had. Only the natives that the Java side calls are here;
 * the recognition itself is done by Debian's tesseract (C API, chi_sim / eng data), and the
 * recognised text is split into the card fields by its labels and the 18-character number.
 *
 * Java contract (OcrAdapter -> OcrEngine -> NativeOcr):
 *   startBCR(long[] ppEngine, libDir, cfgFile, lang)  1 = ok, engine in ppEngine[0]; the data
 *       folder and cfg file are not needed (tesseract finds its own tessdata).
 *       lang 2 (Chinese) -> "chi_sim", 1/3 (English/European) -> "eng".
 *   getYData(byte[] data, w, h)  copies an image into native memory as 8-bit luminance and
 *       returns its handle (0 on failure). data may be gray (w*h bytes), NV21/YUV420 (w*h*3/2,
 *       Y plane used), RGB (w*h*3), RGBA/ARGB (w*h*4), or a whole encoded JPEG/PNG/BMP file
 *       (w and h then come from the file).
 *   loadImageMem(engine, pImg, w, h, comp)  pImg from getYData (its own size is used), else a
 *       raw pixel buffer of w*h*comp bytes (comp 1, 3 or 4). Returns an image handle or 0.
 *   imageChecking(engine, img, level)  2 = blurred (defocus), 0 = sharp or nothing to judge.
 *   doImageBCR(engine, img, long[] ppField)  1 = fields found (list head in ppField[0]),
 *       3 = cancelled (NativeOcr.mCancel), 0 = nothing recognised.
 *   getFieldId / getFieldText (GBK, NUL-terminated) / getNextField / hasPinYin (always 0) /
 *   freeBField / freeImage (also frees the getYData buffer the image came from) / closeBCR.
 *
 * Field ids follow OcrEngine.fields2Bizcard: name 1, birthday 5, address 6, issuing authority 7;
 * with Global.gTerminalType == 2 (old numbering) card number 2, sex 3, nation 4, valid period 8;
 * otherwise card number 3, sex 4, nation 11, valid period 9.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <iconv.h>
#include <pthread.h>
#include <tesseract/capi.h>
#include <allheaders.h>

/* field ids, see OcrEngine */
#define F_NAME 1
#define F_BIRTH 5
#define F_ADDRESS 6
#define F_ISSUE 7

enum { K_NAME, K_SEX, K_FOLK, K_BIRTH, K_ADDRESS, K_CARDNO, K_ISSUE, K_VALID, K_COUNT };

#define BCR_OK 1
#define BCR_NONE 0
#define BCR_CANCEL 3
#define IMG_BLUR 2

typedef struct engine {
	TessBaseAPI *api;
	JavaVM *vm;
	jclass ocr_class; /* global ref to NativeOcr, for the cancel flag */
} engine;

/* image buffer made by getYData: 8-bit gray */
typedef struct ybuf {
	PIX *pix;
	struct ybuf *next;
} ybuf;

typedef struct image {
	PIX *pix;
	ybuf *src;
} image;

typedef struct field {
	int id;
	char *text; /* UTF-8 */
	struct field *next;
} field;

static ybuf *g_ybufs;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

static void *ptr(jlong h) { return (void *)(intptr_t)h; }
static jlong handle(void *p) { return (jlong)(intptr_t)p; }

/* ---------------------------------------------------------------- images */

static PIX *gray_from_raw(const uint8_t *d, int w, int h, int comp)
{
	PIX *pix = pixCreate(w, h, 8);
	l_uint32 *data;
	int wpl, x, y, a0 = 0;

	if (pix == NULL)
		return NULL;
	if (comp == 4) {
		/* RGBA unless the first byte of every sampled pixel is opaque alpha (ARGB) */
		long i, n = (long)w * h;
		int lastff = 1, firstff = 1;
		for (i = 0; i < n; i += 1 + n / 4096) {
			if (d[i * 4 + 3] != 0xff)
				lastff = 0;
			if (d[i * 4] != 0xff)
				firstff = 0;
		}
		a0 = !lastff && firstff;
	}
	data = pixGetData(pix);
	wpl = pixGetWpl(pix);
	for (y = 0; y < h; y++) {
		l_uint32 *line = data + (long)y * wpl;
		const uint8_t *s = d + (long)y * w * comp;
		for (x = 0; x < w; x++, s += comp) {
			int v;
			if (comp == 1) {
				v = s[0];
			} else {
				const uint8_t *c = (comp == 4 && a0) ? s + 1 : s;
				v = (299 * c[0] + 587 * c[1] + 114 * c[2]) / 1000;
			}
			SET_DATA_BYTE(line, x, v);
		}
	}
	return pix;
}

static PIX *gray_from_encoded(const uint8_t *d, size_t len)
{
	PIX *p = pixReadMem(d, len), *g;

	if (p == NULL)
		return NULL;
	g = pixConvertTo8(p, 0);
	pixDestroy(&p);
	return g;
}

static ybuf *ybuf_find(jlong h)
{
	ybuf *b;

	for (b = g_ybufs; b != NULL; b = b->next)
		if (handle(b) == h)
			return b;
	return NULL;
}

static void ybuf_free(ybuf *gone)
{
	ybuf **pp;

	pthread_mutex_lock(&g_lock);
	for (pp = &g_ybufs; *pp != NULL; pp = &(*pp)->next) {
		if (*pp == gone) {
			*pp = gone->next;
			break;
		}
	}
	pthread_mutex_unlock(&g_lock);
	pixDestroy(&gone->pix);
	free(gone);
}

JNIEXPORT jlong JNICALL Java_scan_idcard_reg_NativeOcr_getYData(JNIEnv *env, jobject self,
		jbyteArray data, jint w, jint h)
{
	jsize len;
	jbyte *d;
	PIX *pix = NULL;
	long n = (long)w * h;
	ybuf *b;

	(void)self;
	if (data == NULL)
		return 0;
	len = (*env)->GetArrayLength(env, data);
	d = (*env)->GetByteArrayElements(env, data, NULL);
	if (d == NULL)
		return 0;
	if (w > 0 && h > 0 && (len == n || len == n * 3 / 2))
		pix = gray_from_raw((const uint8_t *)d, w, h, 1); /* gray, or the Y plane of NV21 */
	else if (w > 0 && h > 0 && (len == n * 3 || len == n * 4))
		pix = gray_from_raw((const uint8_t *)d, w, h, (int)(len / n));
	else
		pix = gray_from_encoded((const uint8_t *)d, (size_t)len);
	(*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
	if (pix == NULL)
		return 0;
	b = calloc(1, sizeof *b);
	if (b == NULL) {
		pixDestroy(&pix);
		return 0;
	}
	b->pix = pix;
	pthread_mutex_lock(&g_lock);
	b->next = g_ybufs;
	g_ybufs = b;
	pthread_mutex_unlock(&g_lock);
	return handle(b);
}

JNIEXPORT jlong JNICALL Java_scan_idcard_reg_NativeOcr_loadImageMem(JNIEnv *env, jobject self,
		jlong pEngine, jlong pImgData, jint w, jint h, jint comp)
{
	image *img;
	ybuf *b;

	(void)env;
	(void)self;
	if (pEngine == 0 || pImgData == 0)
		return 0;
	img = calloc(1, sizeof *img);
	if (img == NULL)
		return 0;
	pthread_mutex_lock(&g_lock);
	b = ybuf_find(pImgData);
	pthread_mutex_unlock(&g_lock);
	if (b != NULL) {
		img->pix = pixClone(b->pix);
		img->src = b;
	} else if (w > 0 && h > 0 && (comp == 1 || comp == 3 || comp == 4)) {
		img->pix = gray_from_raw(ptr(pImgData), w, h, comp);
	}
	if (img->pix == NULL) {
		free(img);
		return 0;
	}
	return handle(img);
}

JNIEXPORT jint JNICALL Java_scan_idcard_reg_NativeOcr_freeImage(JNIEnv *env, jobject self,
		jlong pEngine, jlongArray ppImage)
{
	jlong h = 0;
	image *img;

	(void)self;
	(void)pEngine;
	if (ppImage == NULL || (*env)->GetArrayLength(env, ppImage) < 1)
		return 0;
	(*env)->GetLongArrayRegion(env, ppImage, 0, 1, &h);
	img = ptr(h);
	if (img != NULL) {
		pixDestroy(&img->pix);
		if (img->src != NULL)
			ybuf_free(img->src);
		free(img);
		h = 0;
		(*env)->SetLongArrayRegion(env, ppImage, 0, 1, &h);
	}
	return 1;
}

/*
 * Defocus check: the strongest 0.2% of Laplacian responses against the image's contrast. A
 * sharp edge answers with about its own contrast, a blurred one with a fraction of it.
 * A flat image (no contrast) has nothing to judge and is not called blurred.
 */
JNIEXPORT jint JNICALL Java_scan_idcard_reg_NativeOcr_imageChecking(JNIEnv *env, jobject self,
		jlong pEngine, jlong pImg, jint level)
{
	static const double min_ratio[3] = { 0.12, 0.18, 0.25 };
	image *img = ptr(pImg);
	long hist[256] = { 0 }, lhist[1021] = { 0 }, n, cnt, top, sum;
	int w, h, x, y, wpl, lo, hi, contrast, i;
	l_uint32 *data;

	(void)env;
	(void)self;
	(void)pEngine;
	if (img == NULL || img->pix == NULL)
		return 0;
	w = pixGetWidth(img->pix);
	h = pixGetHeight(img->pix);
	if (w < 3 || h < 3)
		return 0;
	data = pixGetData(img->pix);
	wpl = pixGetWpl(img->pix);
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++)
			hist[GET_DATA_BYTE(data + (long)y * wpl, x)]++;
	n = (long)w * h;
	for (lo = 0, cnt = 0; lo < 255 && (cnt += hist[lo]) < n / 100; lo++)
		;
	for (hi = 255, cnt = 0; hi > 0 && (cnt += hist[hi]) < n / 100; hi--)
		;
	contrast = hi - lo;
	if (contrast < 24)
		return 0;
	for (y = 1; y < h - 1; y++) {
		l_uint32 *up = data + (long)(y - 1) * wpl, *mid = up + wpl, *dn = mid + wpl;
		for (x = 1; x < w - 1; x++) {
			int lap = 4 * GET_DATA_BYTE(mid, x) - GET_DATA_BYTE(mid, x - 1) -
				  GET_DATA_BYTE(mid, x + 1) - GET_DATA_BYTE(up, x) - GET_DATA_BYTE(dn, x);
			lhist[lap < 0 ? -lap : lap]++;
		}
	}
	top = (long)(w - 2) * (h - 2) / 500;
	if (top < 50)
		top = 50;
	for (i = 1020, cnt = 0, sum = 0; i > 0 && cnt < top; i--) {
		long take = lhist[i] < top - cnt ? lhist[i] : top - cnt;
		cnt += take;
		sum += take * i;
	}
	if (level < 0)
		level = 0;
	if (level > 2)
		level = 2;
	return (double)sum / (cnt > 0 ? cnt : 1) / contrast < min_ratio[level] ? IMG_BLUR : 0;
}

/* ---------------------------------------------------------------- engine */

JNIEXPORT jint JNICALL Java_scan_idcard_reg_NativeOcr_startBCR(JNIEnv *env, jobject self,
		jlongArray ppEngine, jbyteArray libDir, jbyteArray cfgFile, jint lang)
{
	engine *e;
	jlong h;

	(void)libDir;
	(void)cfgFile;
	if (ppEngine == NULL || (*env)->GetArrayLength(env, ppEngine) < 1)
		return 0;
	e = calloc(1, sizeof *e);
	if (e == NULL)
		return 0;
	(*env)->GetJavaVM(env, &e->vm);
	e->ocr_class = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, self));
	e->api = TessBaseAPICreate();
	if (e->api == NULL || TessBaseAPIInit3(e->api, NULL, lang == 2 ? "chi_sim" : "eng") != 0) {
		fprintf(stderr, "IDCardengine stand-in: tesseract could not start with '%s' "
			"(apt-get install tesseract-ocr-chi-sim tesseract-ocr-eng)\n",
			lang == 2 ? "chi_sim" : "eng");
		if (e->api != NULL)
			TessBaseAPIDelete(e->api);
		(*env)->DeleteGlobalRef(env, e->ocr_class);
		free(e);
		return 0;
	}
	TessBaseAPISetVariable(e->api, "debug_file", "/dev/null");
	/* the card is one block of label/value lines */
	TessBaseAPISetPageSegMode(e->api, PSM_SINGLE_BLOCK);
	h = handle(e);
	(*env)->SetLongArrayRegion(env, ppEngine, 0, 1, &h);
	return 1;
}

JNIEXPORT jint JNICALL Java_scan_idcard_reg_NativeOcr_closeBCR(JNIEnv *env, jobject self,
		jlongArray ppEngine)
{
	jlong h = 0;
	engine *e;

	(void)self;
	if (ppEngine == NULL || (*env)->GetArrayLength(env, ppEngine) < 1)
		return 0;
	(*env)->GetLongArrayRegion(env, ppEngine, 0, 1, &h);
	e = ptr(h);
	if (e != NULL) {
		TessBaseAPIEnd(e->api);
		TessBaseAPIDelete(e->api);
		(*env)->DeleteGlobalRef(env, e->ocr_class);
		free(e);
		h = 0;
		(*env)->SetLongArrayRegion(env, ppEngine, 0, 1, &h);
	}
	return 1;
}

/* NativeOcr.mCancel, set through OcrEngine.cancel() */
static int cancelled(JNIEnv *env, jclass cls)
{
	jfieldID fid = (*env)->GetStaticFieldID(env, cls, "mCancel", "Z");

	if (fid == NULL) {
		(*env)->ExceptionClear(env);
		return 0;
	}
	return (*env)->GetStaticBooleanField(env, cls, fid) == JNI_TRUE;
}

static bool cancel_cb(void *self, int words)
{
	engine *e = self;
	JNIEnv *env = NULL;

	(void)words;
	/* only from a thread the JVM knows; tesseract may call back from a worker */
	if ((*e->vm)->GetEnv(e->vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK)
		return false;
	return cancelled(env, e->ocr_class);
}

/* Global.gTerminalType == 2 selects the old field numbering */
static int old_numbering(JNIEnv *env)
{
	jclass g = (*env)->FindClass(env, "scan/idcard/reg/Global");
	jfieldID fid;
	int old = 0;

	if (g == NULL) {
		(*env)->ExceptionClear(env);
		return 0;
	}
	fid = (*env)->GetStaticFieldID(env, g, "gTerminalType", "I");
	if (fid == NULL)
		(*env)->ExceptionClear(env);
	else
		old = (*env)->GetStaticIntField(env, g, fid) == 2;
	(*env)->DeleteLocalRef(env, g);
	return old;
}

/* ---------------------------------------------------------------- text parsing */

typedef struct ustr {
	uint32_t *c;
	int n, cap;
} ustr;

static void us_add(ustr *s, uint32_t ch)
{
	if (s->n + 1 >= s->cap) {
		int cap = s->cap ? s->cap * 2 : 64;
		uint32_t *c = realloc(s->c, cap * sizeof *c);
		if (c == NULL)
			return;
		s->c = c;
		s->cap = cap;
	}
	s->c[s->n++] = ch;
}

static int is_cjk(uint32_t c)
{
	return (c >= 0x3400 && c <= 0x4dbf) || (c >= 0x4e00 && c <= 0x9fff) ||
	       (c >= 0xf900 && c <= 0xfaff);
}

static int is_digit(uint32_t c) { return c >= '0' && c <= '9'; }
static int is_alnum(uint32_t c)
{
	return is_digit(c) || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
}

/*
 * Decodes one UTF-8 line and keeps what a card field can hold: CJK, ASCII letters and digits,
 * '.', '-' and the middle dot of names. Full-width forms become ASCII; spaces and the quote
 * and stop marks that OCR puts around the values are dropped.
 */
static void clean_line(const char *p, const char *end, ustr *out)
{
	out->n = 0;
	while (p < end) {
		uint32_t c = (unsigned char)*p++;
		int more = c >= 0xf0 ? 3 : c >= 0xe0 ? 2 : c >= 0xc0 ? 1 : 0;
		if (more)
			c &= 0x3f >> more;
		while (more-- > 0 && p < end)
			c = (c << 6) | ((unsigned char)*p++ & 0x3f);
		if (c >= 0xff01 && c <= 0xff5e)
			c -= 0xfee0;
		if (c == 0x2014 || c == 0x2013 || c == 0x2212)
			c = '-';
		if (c == 0x30fb || c == 0x2022)
			c = 0xb7;
		if (is_cjk(c) || is_alnum(c) || c == '.' || c == '-' || c == 0xb7)
			us_add(out, c);
	}
}

static void utf8_put(ustr *s, int from, int to, char *buf, size_t cap, int (*keep)(uint32_t))
{
	size_t n = strlen(buf);
	int i;

	for (i = from; i < to; i++) {
		uint32_t c = s->c[i];
		char t[4];
		int k;
		if (keep != NULL && !keep(c))
			continue;
		if (c < 0x80) {
			t[0] = (char)c;
			k = 1;
		} else if (c < 0x800) {
			t[0] = (char)(0xc0 | (c >> 6));
			t[1] = (char)(0x80 | (c & 0x3f));
			k = 2;
		} else {
			t[0] = (char)(0xe0 | (c >> 12));
			t[1] = (char)(0x80 | ((c >> 6) & 0x3f));
			t[2] = (char)(0x80 | (c & 0x3f));
			k = 3;
		}
		if (n + k + 1 > cap)
			break;
		memcpy(buf + n, t, k);
		n += k;
	}
	buf[n] = '\0';
}

static int keep_name(uint32_t c) { return is_cjk(c) || c == 0xb7; }
static int keep_cjk(uint32_t c) { return is_cjk(c); }
static int keep_addr(uint32_t c) { return is_cjk(c) || is_alnum(c) || c == '-'; }
static int keep_period(uint32_t c) { return is_cjk(c) || is_digit(c) || c == '.' || c == '-'; }

/* position of the UTF-8 label in s, or -1 */
static int find_label(const ustr *s, const uint32_t *lab, int len)
{
	int i;

	for (i = 0; i + len <= s->n; i++)
		if (memcmp(s->c + i, lab, len * sizeof *lab) == 0)
			return i;
	return -1;
}

/* first run of 17 digits and a digit or X, not part of a longer digit run; -1 if none */
static int find_cardno(const ustr *s)
{
	int i, j;

	for (i = 0; i + 18 <= s->n; i++) {
		if (i > 0 && is_digit(s->c[i - 1]))
			continue;
		for (j = 0; j < 17 && is_digit(s->c[i + j]); j++)
			;
		if (j < 17)
			continue;
		if ((is_digit(s->c[i + 17]) || s->c[i + 17] == 'X' || s->c[i + 17] == 'x') &&
		    (i + 18 == s->n || !is_digit(s->c[i + 18])))
			return i;
	}
	return -1;
}

/* "1990年3月7日" (any separators) or "19900307" -> "19900307" */
static void parse_date(const ustr *s, int from, char *out, size_t cap)
{
	int g[3] = { 0 }, len[3] = { 0 }, k = 0, i;

	out[0] = '\0';
	for (i = from; i < s->n && k < 3; i++) {
		if (is_digit(s->c[i])) {
			g[k] = g[k] * 10 + (int)(s->c[i] - '0');
			len[k]++;
		} else if (len[k] > 0) {
			k++;
		}
	}
	if (len[0] == 8 && k <= 1) {
		snprintf(out, cap, "%08d", g[0]);
		return;
	}
	if (len[0] == 4 && len[1] >= 1 && len[1] <= 2 && len[2] >= 1 && len[2] <= 2 &&
	    g[1] >= 1 && g[1] <= 12 && g[2] >= 1 && g[2] <= 31)
		snprintf(out, cap, "%04d%02d%02d", g[0], g[1], g[2]);
}

#define VAL_CAP 512

typedef struct card {
	char v[K_COUNT][VAL_CAP];
} card;

enum { L_NAME, L_SEX, L_FOLK, L_BIRTH, L_ADDRESS, L_CARDNO, L_ISSUE, L_VALID, L_COUNT };

static const uint32_t LAB[L_COUNT][6] = {
	{ 0x59d3, 0x540d },                                 /* 姓名 */
	{ 0x6027, 0x522b },                                 /* 性别 */
	{ 0x6c11, 0x65cf },                                 /* 民族 */
	{ 0x51fa, 0x751f },                                 /* 出生 */
	{ 0x4f4f, 0x5740 },                                 /* 住址 */
	{ 0x516c, 0x6c11, 0x8eab, 0x4efd, 0x53f7, 0x7801 }, /* 公民身份号码 */
	{ 0x7b7e, 0x53d1, 0x673a, 0x5173 },                 /* 签发机关 */
	{ 0x6709, 0x6548, 0x671f, 0x9650 },                 /* 有效期限 */
};
static const int LABLEN[L_COUNT] = { 2, 2, 2, 2, 2, 6, 4, 4 };

/* Splits the recognised lines into the card's fields. Returns the number of fields found. */
static int parse_card(const char *text, card *cd)
{
	ustr s = { 0 };
	const char *p = text;
	int cont = -1; /* field that a label-less line continues: address or issuing authority */
	int found = 0, k;

	memset(cd, 0, sizeof *cd);
	while (*p) {
		const char *eol = strchr(p, '\n');
		int pos[L_COUNT], l, any = 0, no, end;

		if (eol == NULL)
			eol = p + strlen(p);
		clean_line(p, eol, &s);
		p = *eol ? eol + 1 : eol;
		if (s.n == 0)
			continue;

		for (l = 0; l < L_COUNT; l++) {
			pos[l] = find_label(&s, LAB[l], LABLEN[l]);
			if (pos[l] >= 0)
				any = 1;
		}
		no = find_cardno(&s);
		if (no >= 0 && cd->v[K_CARDNO][0] == '\0') {
			int i;
			for (i = 0; i < 18; i++)
				cd->v[K_CARDNO][i] = (char)(s.c[no + i] == 'x' ? 'X' : s.c[no + i]);
			cd->v[K_CARDNO][18] = '\0';
		}
		if (!any) {
			if (no < 0 && cont >= 0)
				utf8_put(&s, 0, s.n, cd->v[cont], VAL_CAP, cont == K_ADDRESS ? keep_addr : keep_cjk);
			else if (no >= 0)
				cont = -1;
			continue;
		}
		cont = -1;
		/* a value runs from its label to the next label on the same line */
		for (l = 0; l < L_COUNT; l++) {
			int from, m;
			if (pos[l] < 0 || l == L_CARDNO)
				continue;
			from = pos[l] + LABLEN[l];
			end = s.n;
			for (m = 0; m < L_COUNT; m++)
				if (pos[m] >= from && pos[m] < end)
					end = pos[m];
			if (no >= from && no < end)
				end = no;
			switch (l) {
			case L_NAME:
				utf8_put(&s, from, end, cd->v[K_NAME], VAL_CAP, keep_name);
				break;
			case L_SEX: {
				int i;
				for (i = from; i < end; i++) {
					if (s.c[i] == 0x7537 || s.c[i] == 0x5973) { /* 男 女 */
						utf8_put(&s, i, i + 1, cd->v[K_SEX], VAL_CAP, NULL);
						break;
					}
				}
				break;
			}
			case L_FOLK:
				utf8_put(&s, from, end, cd->v[K_FOLK], VAL_CAP, keep_cjk);
				break;
			case L_BIRTH:
				parse_date(&s, from, cd->v[K_BIRTH], VAL_CAP);
				break;
			case L_ADDRESS:
				utf8_put(&s, from, end, cd->v[K_ADDRESS], VAL_CAP, keep_addr);
				cont = K_ADDRESS;
				break;
			case L_ISSUE:
				utf8_put(&s, from, end, cd->v[K_ISSUE], VAL_CAP, keep_cjk);
				cont = K_ISSUE;
				break;
			case L_VALID: {
				int i;
				/* OCR often reads the dash between the two dates as 一 */
				for (i = from + 1; i + 1 < end; i++)
					if (s.c[i] == 0x4e00 && is_digit(s.c[i - 1]) && is_digit(s.c[i + 1]))
						s.c[i] = '-';
				utf8_put(&s, from, end, cd->v[K_VALID], VAL_CAP, keep_period);
				break;
			}
			}
		}
	}
	free(s.c);
	for (k = 0; k < K_COUNT; k++)
		if (cd->v[k][0] != '\0')
			found++;
	return found;
}

static field *field_add(field **tail_next, int id, const char *text)
{
	field *f = calloc(1, sizeof *f);

	if (f == NULL)
		return NULL;
	f->id = id;
	f->text = strdup(text);
	*tail_next = f;
	return f;
}

static void fields_free(field *f)
{
	while (f != NULL) {
		field *next = f->next;
		free(f->text);
		free(f);
		f = next;
	}
}

JNIEXPORT jint JNICALL Java_scan_idcard_reg_NativeOcr_doImageBCR(JNIEnv *env, jobject self,
		jlong pEngine, jlong pImg, jlongArray ppField)
{
	engine *e = ptr(pEngine);
	image *img = ptr(pImg);
	ETEXT_DESC *monitor;
	char *text;
	card cd;
	field *head = NULL, **tail = &head;
	int rc, k, old, ids[K_COUNT];
	jlong h;

	(void)self;
	if (e == NULL || img == NULL || ppField == NULL || (*env)->GetArrayLength(env, ppField) < 1)
		return BCR_NONE;
	if (cancelled(env, e->ocr_class))
		return BCR_CANCEL;

	TessBaseAPISetImage2(e->api, img->pix);
	monitor = TessMonitorCreate();
	TessMonitorSetCancelFunc(monitor, cancel_cb);
	TessMonitorSetCancelThis(monitor, e);
	rc = TessBaseAPIRecognize(e->api, monitor);
	TessMonitorDelete(monitor);
	if (cancelled(env, e->ocr_class)) {
		TessBaseAPIClear(e->api);
		return BCR_CANCEL;
	}
	text = rc == 0 ? TessBaseAPIGetUTF8Text(e->api) : NULL;
	TessBaseAPIClear(e->api);
	if (text == NULL)
		return BCR_NONE;
	k = parse_card(text, &cd);
	TessDeleteText(text);
	if (k == 0)
		return BCR_NONE;

	old = old_numbering(env);
	ids[K_NAME] = F_NAME;
	ids[K_SEX] = old ? 3 : 4;
	ids[K_FOLK] = old ? 4 : 0xB;
	ids[K_BIRTH] = F_BIRTH;
	ids[K_ADDRESS] = F_ADDRESS;
	ids[K_CARDNO] = old ? 2 : 3;
	ids[K_ISSUE] = F_ISSUE;
	ids[K_VALID] = old ? 8 : 9;
	for (k = 0; k < K_COUNT; k++) {
		field *f;
		if (cd.v[k][0] == '\0')
			continue;
		f = field_add(tail, ids[k], cd.v[k]);
		if (f == NULL || f->text == NULL) {
			fields_free(head);
			return BCR_NONE;
		}
		tail = &f->next;
	}
	h = handle(head);
	(*env)->SetLongArrayRegion(env, ppField, 0, 1, &h);
	return BCR_OK;
}

JNIEXPORT jint JNICALL Java_scan_idcard_reg_NativeOcr_getFieldId(JNIEnv *env, jobject self, jlong pField)
{
	field *f = ptr(pField);

	(void)env;
	(void)self;
	return f != NULL ? f->id : 0;
}

/* Writes the field's text as GBK with a closing NUL; returns the number of bytes written. */
JNIEXPORT jint JNICALL Java_scan_idcard_reg_NativeOcr_getFieldText(JNIEnv *env, jobject self,
		jlong pField, jbyteArray buf, jint len)
{
	field *f = ptr(pField);
	char out[VAL_CAP * 2];
	char *in, *o = out;
	size_t inleft, outleft = sizeof out - 1;
	iconv_t cd;
	jint n;

	(void)self;
	if (f == NULL || buf == NULL || len <= 0)
		return 0;
	if (len > (*env)->GetArrayLength(env, buf))
		len = (*env)->GetArrayLength(env, buf);
	cd = iconv_open("GBK//TRANSLIT", "UTF-8");
	if (cd == (iconv_t)-1)
		return 0;
	in = f->text;
	inleft = strlen(in);
	while (inleft > 0 && iconv(cd, &in, &inleft, &o, &outleft) == (size_t)-1 && outleft > 0) {
		/* skip a character GBK cannot hold */
		in++;
		inleft--;
		while (inleft > 0 && ((unsigned char)*in & 0xc0) == 0x80) {
			in++;
			inleft--;
		}
	}
	iconv_close(cd);
	n = (jint)(o - out);
	if (n > len - 1) {
		/* cut on a whole GBK character */
		jint i = 0;
		while (i < n) {
			jint step = ((unsigned char)out[i] >= 0x81) ? 2 : 1;
			if (i + step > len - 1)
				break;
			i += step;
		}
		n = i;
	}
	out[n] = '\0';
	(*env)->SetByteArrayRegion(env, buf, 0, n + 1, (const jbyte *)out);
	return n;
}

JNIEXPORT jlong JNICALL Java_scan_idcard_reg_NativeOcr_getNextField(JNIEnv *env, jobject self, jlong pField)
{
	field *f = ptr(pField);

	(void)env;
	(void)self;
	return f != NULL ? handle(f->next) : 0;
}

JNIEXPORT jint JNICALL Java_scan_idcard_reg_NativeOcr_hasPinYin(JNIEnv *env, jobject self, jlong pField)
{
	(void)env;
	(void)self;
	(void)pField;
	return 0; /* tesseract gives no pinyin */
}

JNIEXPORT void JNICALL Java_scan_idcard_reg_NativeOcr_freeBField(JNIEnv *env, jobject self,
		jlong pEngine, jlong pField, jint flag)
{
	(void)env;
	(void)self;
	(void)pEngine;
	(void)flag;
	fields_free(ptr(pField));
}
