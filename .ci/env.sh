# Sourced by .ci/run and start.sh: installs what a new machine lacks and picks a JDK 21+ (android-all 35 needs it).
need=""
for p in aapt android-framework-res gcc maven libtesseract-dev tesseract-ocr-chi-sim tesseract-ocr-eng; do
  dpkg -s "$p" >/dev/null 2>&1 || need="$need $p"
done
if [ -n "$need" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need >/dev/null
fi
if [ -z "${JAVA_HOME:-}" ] || ! "$JAVA_HOME/bin/javac" -version 2>&1 | grep -qE 'javac (2[1-9]|[3-9][0-9])'; then
  for d in /usr/lib/jvm/*; do
    if [ -x "$d/bin/javac" ] && "$d/bin/javac" -version 2>&1 | grep -qE 'javac (2[1-9]|[3-9][0-9])'; then
      export JAVA_HOME="$d"
    fi
  done
fi
"$JAVA_HOME/bin/javac" -version >/dev/null 2>&1 || { echo "no JDK 21 or newer under /usr/lib/jvm" >&2; exit 1; }
