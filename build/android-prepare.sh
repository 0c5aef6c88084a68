#!/usr/bin/env bash
# Run by Maven in generate-sources (exec-maven-plugin): unpacks the resolved AARs' classes into
# target/classes (test-only AARs into target/test-classes), compiles and links the app's and the
# AARs' resources with Debian's aapt2 into target/resources.apk, compiles the libraries' R classes
# and writes the test_config.properties that Robolectric reads.
set -euo pipefail
ANDROID_ALL="$1"
ROOT=$(cd "$(dirname "$0")/.." && pwd)
T="$2"
W="$T/android"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$W"; mkdir -p "$W/aars" "$W/flat" "$W/gen" "$W/rclasses" "$T/classes" "$T/test-classes/com/android/tools"

tr ':' '\n' < "$T/classpath-compile.txt" | grep '\.aar$' | sort -u > "$W/compile-aars.txt" || true
tr ':' '\n' < "$T/classpath-test.txt" | grep '\.aar$' | sort -u > "$W/all-aars.txt" || true

# The public framework names newer than framework-res.apk (API 29) that the libraries use, with
# the ids android-all gives them, in a stub package that aapt2 links against.
STUB="$W/framework-stub"; mkdir -p "$STUB/res/values"
aapt dump resources "$FRAMEWORK" 2>/dev/null | sed -n 's/.*spec resource 0x[0-9a-f]* android:\([a-z]*\)\/\([A-Za-z0-9_.]*\):.*/\1 \2/p' | sort -u > "$W/framework-names.txt"
for t in attr color dimen; do
  javap -classpath "$ANDROID_ALL" -constants "android.R\$$t" | sed -n "s/.* int \([A-Za-z0-9_]*\) = \(-\?[0-9]*\);/$t \1 \2/p"
done | awk 'NR == FNR { have[$1 " " $2] = 1; next } !(($1 " " $2) in have)' "$W/framework-names.txt" - > "$W/framework-newer.txt"
awk 'BEGIN { print "<resources>" } { printf "<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, ($3 < 0 ? $3 + 4294967296 : $3) } END { print "</resources>" }' \
  "$W/framework-newer.txt" > "$STUB/res/values/public.xml"
awk 'BEGIN { print "<resources>" }
  $1 == "attr" { printf "<attr name=\"%s\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n", $2 }
  $1 == "color" { printf "<color name=\"%s\">#ff000000</color>\n", $2 }
  $1 == "dimen" { printf "<dimen name=\"%s\">0dp</dimen>\n", $2 }
  END { print "</resources>" }' "$W/framework-newer.txt" > "$STUB/res/values/values.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$STUB/AndroidManifest.xml"
aapt package -x -f -M "$STUB/AndroidManifest.xml" -S "$STUB/res" -F "$W/framework-stub.apk"

extra=()
i=0
while read -r aar; do
  i=$((i + 1))
  d="$W/aars/$i"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if grep -qxF "$aar" "$W/compile-aars.txt"; then dest="$T/classes"; else dest="$T/test-classes"; fi
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$W/flat/lib$i.zip"
  fi
  if [ -s "$d/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done < "$W/all-aars.txt"

aapt2 compile --dir "$ROOT/src/main/res" -o "$W/flat/app.zip"

# The app's own R.java fixes the ids of the resources it names.
sed -n 's/.*public static int \([A-Za-z0-9_]*\) = \(0x[0-9a-f]*\);.*/\1 \2/p;s/.*public static final class \([a-z]*\) {.*/class \1/p' \
  "$ROOT/src/main/java/com/sellatia/nexo/R.java" | awk '/^class /{t=$2; next} {n = $1; if (t == "style") gsub("_", ".", n); print "com.sellatia.nexo:" t "/" n " = " $2}' > "$W/stable-ids.txt"

pkgs=$(IFS=:; echo "${extra[*]}")
aapt2 link -o "$T/resources.apk" --manifest "$ROOT/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" -I "$W/framework-stub.apk" --auto-add-overlay --stable-ids "$W/stable-ids.txt" \
  --java "$W/gen" ${pkgs:+--extra-packages "$pkgs"} -R "$W"/flat/lib*.zip -R "$W/flat/app.zip" 2>&1 | grep -v 'warn:' || true
test -f "$T/resources.apk"

# The libraries' R classes; the app's own R.java compiles with the sources.
find "$W/gen" -name R.java ! -path '*/com/sellatia/nexo/R.java' > "$W/rsources.txt"
javac -nowarn -d "$T/classes" @"$W/rsources.txt"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.sellatia.nexo
PROPS
