#!/usr/bin/env bash
# The Android build steps Maven cannot do by itself; exec-maven-plugin runs this in generate-sources.
#  1. unzip every AAR the project depends on (the lists come from dependency:build-classpath) and
#     rewrite the few aapt2-only constructs in their res/ that Debian's aapt (v1, Android 10) rejects
#  2. put the classes.jar (+ libs/*.jar) of compile/runtime AARs into target/classes and those of
#     test-only AARs into target/test-classes, so kotlinc, javac and surefire all see them
#  3. merge the libraries' AndroidManifest.xml into the app's (Google's manifest-merger, when
#     MERGER_CP is set) -> target/aapt/AndroidManifest.xml
#  4. compile src/main/res + the AARs' res/ with aapt against framework-res.apk (API 29):
#     -> target/generated-sources/r/**/R.java: the manifest package, APP_EXTRA_R_PACKAGES and
#        every library package (library classes read their own R class at run time)
#     -> target/aapt/resources.ap_ (resources.arsc + binary manifest + assets) that Robolectric loads
#  5. copy src/main/java to APP_SRC, less the files that src/build/excluded.txt lists (not compiled yet)
set -euo pipefail
: "${BASEDIR:?}" "${OUT:?}" "${CLASSES:?}" "${TEST_CLASSES:?}" "${GEN:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# R classes the app code imports besides the manifest package's own R (':'-separated)
APP_EXTRA_R_PACKAGES=${APP_EXTRA_R_PACKAGES:-com.renralin.appsol.expensemanager}
# resource dirs for newer APIs (values-v31, color-v31, ...) name framework resources that the
# API 29 framework-res.apk lacks: aapt drops them (the app then looks as on Android 10)
MAX_RES_VERSION=${MAX_RES_VERSION:-29}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets

if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-build.sh: needs Debian's aapt and framework-res.apk: apt-get install aapt android-framework-res" >&2
  exit 1
fi

mkdir -p "$OUT/aars" "$CLASSES" "$TEST_CLASSES"
# build-classpath writes one line of ':'-separated paths (and no final newline)
{ tr ':' '\n' < "$OUT/aars-main.txt"; echo; } | sed '/^$/d' > "$OUT/main.lst"
{ tr ':' '\n' < "$OUT/aars-all.txt"; echo; }  | sed '/^$/d' > "$OUT/all.lst"
grep -vxF -f "$OUT/main.lst" "$OUT/all.lst" > "$OUT/test.lst" || true

# unzip an AAR once (again when the .aar is newer); prints its directory
extract() {
  local aar=$1 dir
  # named group-tail_artifact-version: androidx.core:core and androidx.test:core both exist
  dir=$OUT/aars/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")_$(basename "$aar" .aar)
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt v1 rejects some things aapt2 accepts; rewrite them:
      #   <id name="x"/>                          -> <item type="id" name="x"/>
      #   <attr format="float" name="android:a"/> -> <attr name="android:a"/> (re-declared framework attr)
      #   <dimen name="x">30%</dimen>             -> <item name="x" type="dimen" format="fraction">30%</item>
      #   <attr name="android:lStar"/> (API 31)   -> a local attr "android_lStar": the R field keeps its
      #                                              name (ColorStateListItem_android_lStar), never set
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr format="float" name="android_lStar"/>#g' {} +
      #   <macro name="m">?attr/x</macro> (material >= 1.7): expand every @macro/m, drop the definitions
      if grep -rqs '<macro ' "$dir/res"; then
        grep -rhos '<macro name="[^"]*">[^<]*</macro>' "$dir/res" \
          | sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#s|@macro/\1"|\2"|g;s|@macro/\1<|\2<|g#' > "$dir/macros.sed"
        for _ in 1 2 3; do  # macros may name macros
          find "$dir/res" -name '*.xml' -exec grep -l '@macro/' {} + 2>/dev/null | xargs -r sed -i -f "$dir/macros.sed"
        done
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<macro name="[^"]*">[^<]*</macro>##g' {} +
      fi
      #   a forward reference "@id/x" to an id that only a later "@+id/x" declares -> "@+id/x"
      find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  echo "$dir"
}

# classes of an unzipped AAR into a class directory (META-INF/*.kotlin_module stays: kotlinc needs it)
add_classes() {
  local dir=$1 dest=$2 jar
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  rm -rf "$dest/module-info.class" "$dest/META-INF/versions"
}

res_args=()
packages=()
lib_manifests=()
while read -r aar; do
  dir=$(extract "$aar")
  add_classes "$dir" "$CLASSES"
  lib_manifests+=("$dir/AndroidManifest.xml")
  if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done < "$OUT/main.lst"

while read -r aar; do
  add_classes "$(extract "$aar")" "$TEST_CLASSES"
done < "$OUT/test.lst"

app_package=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
if [ -n "${MERGER_CP:-}" ]; then
  # what AGP does: library <activity>/<provider>/<service>/<meta-data> (e.g. com.google.android.gms.version,
  # FirebaseInitProvider) end up in the app's manifest, ${applicationId} is replaced
  java -cp "$MERGER_CP" com.android.manifmerger.Merger --main "$MANIFEST" \
    --libs "$(IFS=:; echo "${lib_manifests[*]}")" --property "PACKAGE=$app_package" \
    --out "$OUT/AndroidManifest.xml" > "$OUT/manifest-merger.log" 2>&1 \
    || { cat "$OUT/manifest-merger.log" >&2; exit 1; }
else
  cp "$MANIFEST" "$OUT/AndroidManifest.xml"
fi

extra=$(printf '%s\n' "${APP_EXTRA_R_PACKAGES//:/$'\n'}" "${packages[@]}" | { grep -vx "$app_package" || true; } | sed '/^$/d' | sort -u | paste -sd:)
echo "android-build.sh: $(wc -l < "$OUT/main.lst") main AARs, $(wc -l < "$OUT/test.lst") test AARs; R for $app_package:$extra"

asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")

rm -rf "$GEN"; mkdir -p "$GEN"
# -S order matters: the app's res first (it wins), then the libraries (later ones are overlays)
set +e
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors --max-res-version "$MAX_RES_VERSION" \
  -M "$OUT/AndroidManifest.xml" -I "$FRAMEWORK_RES" \
  -S "$RES" "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" --extra-packages "$extra" \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_" > "$OUT/aapt.log" 2>&1
rc=$?
set -e
grep -v -e '^max res [0-9]*, skipping' -e '^nothing matches overlay file' "$OUT/aapt.log" || true
[ "$rc" -eq 0 ] || { echo "android-build.sh: aapt failed ($rc)" >&2; exit 1; }
# aapt writes a javadoc block per field (R.java ~2 MB per package): drop comments, javac/kotlinc read less
find "$GEN" -name R.java -exec perl -0777 -pi -e 's#/\*.*?\*/##gs; s/\n\s*\n/\n/g' {} +
echo "android-build.sh: wrote $OUT/resources.ap_ and $(find "$GEN" -name R.java | wc -l) R.java files"

# 5. the sources kotlinc and javac compile: src/main/java less the exclusion list (globs relative to
#    src/main/java, '#' starts a comment); the list shrinks as files come into the build
if [ -n "${APP_SRC:-}" ]; then
  rm -rf "$APP_SRC"; mkdir -p "$APP_SRC"
  mapfile -t excluded < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$BASEDIR/src/build/excluded.txt" 2>/dev/null || true)
  (cd "$BASEDIR/src/main/java" && find . -type f -printf '%P\n') | while read -r f; do
    for pat in "${excluded[@]}"; do
      # shellcheck disable=SC2053
      [[ $f == $pat ]] && continue 2
    done
    mkdir -p "$APP_SRC/$(dirname "$f")"; cp "$BASEDIR/src/main/java/$f" "$APP_SRC/$f"
  done
  echo "android-build.sh: $(find "$APP_SRC" -type f | wc -l) source files in the build, ${#excluded[@]} exclusion patterns"
fi
