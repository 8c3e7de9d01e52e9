#!/usr/bin/env bash
# Builds the stand-in native libraries (see the C files here) into the folder given as $1:
#   libSecProtectedJni.so  device/public key for scan.idcard.reg.SecProtectedJni
#   libimageengine.so      empty placeholder, only loaded
#   libIDCardengine.so     ID-card OCR engine of scan.idcard.reg.NativeOcr, on tesseract's C API
# Needs gcc, a JDK (JAVA_HOME) and Debian's libtesseract-dev (tesseract/capi.h, leptonica);
# recognition at run time needs tesseract-ocr-chi-sim and tesseract-ocr-eng.
# Idempotent: a library is rebuilt only when it is missing or older than its source or this script.
set -euo pipefail

die() { echo "stubs/native/build.sh: ERROR: $*" >&2; exit 1; }

[ $# -eq 1 ] && [ -n "$1" ] || die "usage: build.sh OUTPUT_DIR"
out="$1"
src="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"

[ -n "${JAVA_HOME:-}" ] || die "JAVA_HOME is not set (needs a JDK with include/jni.h)"
[ -f "$JAVA_HOME/include/jni.h" ] || die "no jni.h under $JAVA_HOME/include (JAVA_HOME must be a JDK)"
[ -f "$JAVA_HOME/include/linux/jni_md.h" ] || die "no jni_md.h under $JAVA_HOME/include/linux"
command -v gcc >/dev/null || die "gcc not found (apt-get install gcc)"

CC=(gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux")

# tesseract C API and leptonica, for the OCR engine
if command -v pkg-config >/dev/null && pkg-config --exists tesseract lept 2>/dev/null; then
    read -r -a TESS_CFLAGS <<< "$(pkg-config --cflags tesseract lept)"
else
    TESS_CFLAGS=(-I/usr/include/leptonica)
fi
TESS_LIBS=(-ltesseract -llept)
if ! printf '#include <tesseract/capi.h>\n#include <allheaders.h>\n' \
        | gcc -E "${TESS_CFLAGS[@]}" -x c - >/dev/null 2>&1; then
    die "tesseract C API headers not found (tesseract/capi.h, leptonica/allheaders.h).
  Install them with: apt-get install libtesseract-dev tesseract-ocr-chi-sim tesseract-ocr-eng"
fi

if [ -z "${TESSDATA_PREFIX:-}" ] && ! ls /usr/share/tesseract-ocr/*/tessdata/chi_sim.traineddata >/dev/null 2>&1; then
    echo "stubs/native/build.sh: WARNING: no chi_sim tesseract data; OCR will not start" \
         "(apt-get install tesseract-ocr-chi-sim tesseract-ocr-eng)" >&2
fi

mkdir -p "$out"

# build NAME SOURCE [extra gcc args...]
build() {
    local name="$1" c="$src/$2"; shift 2
    local lib="$out/lib$name.so"
    if [ -f "$lib" ] && [ "$lib" -nt "$c" ] && [ "$lib" -nt "$src/build.sh" ]; then
        return 0
    fi
    local tmp="$out/.lib$name.so.$$"
    if ! "${CC[@]}" -o "$tmp" "$c" "$@"; then
        rm -f "$tmp"
        die "compiling $c failed"
    fi
    mv -f "$tmp" "$lib"
    echo "stubs/native/build.sh: built $lib"
}

build IDCardengine idcardengine.c "${TESS_CFLAGS[@]}" "${TESS_LIBS[@]}" -lm
build imageengine imageengine.c
build SecProtectedJni SecProtectedJni.c
