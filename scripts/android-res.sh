#!/usr/bin/env bash
# Android resource step of the Maven build; run by exec-maven-plugin in generate-sources.
#
#   bash scripts/android-res.sh MERGER_CLASSPATH
#
# Inputs (environment, set in pom.xml):
#   BASEDIR, BUILD_DIR, APP_PACKAGE, AAPT, FRAMEWORK_RES, JAVA
#   $BUILD_DIR/android/aars-main.txt, aars-test.txt: ':'-separated paths of the resolved
#   .aar files (maven-dependency-plugin:build-classpath, Maven's dependency order).
#   $1: class path of com.android.tools.build:manifest-merger (exec-maven-plugin <classpath/>).
# Outputs:
#   $BUILD_DIR/classes                 classes of main-scope AARs (classes.jar + libs/*.jar);
#                                      target/classes is on javac's and surefire's class path
#   $BUILD_DIR/test-classes            classes of test-scope AARs (e.g. androidx.test:monitor)
#   $BUILD_DIR/android/AndroidManifest.xml   app manifest merged with all AAR manifests
#   $BUILD_DIR/generated-sources/r     R.java for the app package and every AAR package
#   $BUILD_DIR/android/resources.ap_   compiled resources (resources.arsc, binary manifest,
#                                      res/, assets/) for Robolectric (test_config.properties)
set -euo pipefail

: "${BASEDIR:?}" "${BUILD_DIR:?}" "${APP_PACKAGE:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAVA=${JAVA:-java}
MERGER_CP=${1:-}

OUT=$BUILD_DIR/android
GEN=$BUILD_DIR/generated-sources/r
CLASSES=$BUILD_DIR/classes
TEST_CLASSES=$BUILD_DIR/test-classes
APK=$OUT/resources.ap_
MERGED=$OUT/AndroidManifest.xml
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets

log() { echo "android-res.sh: $*"; }
command -v "$AAPT" >/dev/null || { log "'$AAPT' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { log "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# ---------------------------------------------------------------- up to date?
mkdir -p "$OUT"
settings="aapt=$(command -v "$AAPT") framework=$FRAMEWORK_RES merger=${MERGER_CP:+yes}"
if [ -f "$APK" ] && [ -d "$GEN" ] && [ "$(cat "$OUT/settings.txt" 2>/dev/null)" = "$settings" ] \
   && [ -z "$(find "$OUT"/aars-*.txt "$MANIFEST" "$APP_RES" "${BASH_SOURCE[0]}" \
              $([ -d "$APP_ASSETS" ] && echo "$APP_ASSETS") -newer "$APK" 2>/dev/null | head -1)" ]; then
  log "resources up to date"
  exit 0
fi
rm -rf "$OUT/aar" "$OUT/assets" "$GEN" "$APK" "$MERGED"
mkdir -p "$OUT/aar" "$GEN" "$CLASSES" "$TEST_CLASSES"

# ---------------------------------------------------------------- helpers
# unzip is much faster than one `jar` JVM per archive; fall back to the JDK's jar tool.
extract() { # extract ARCHIVE DEST [unzip patterns...]
  local archive=$1 dest=$2; shift 2
  mkdir -p "$dest"
  if command -v unzip >/dev/null; then
    unzip -qqo "$archive" "$@" -d "$dest" 2>/dev/null || [ $? -eq 11 ]  # 11: a pattern matched nothing
  else
    (cd "$dest" && "${JAR:-jar}" xf "$archive")                          # no patterns: everything
  fi
}

# build-classpath writes one ':'-separated line without a final newline
read_list() { [ -s "$1" ] && { tr ':' '\n' < "$1"; echo; } | sed '/^$/d' || true; }

# ---------------------------------------------------------------- 1. unpack AARs
res_args=(-S "$APP_RES")   # first -S wins: app resources override library ones
r_specs=()
lib_manifests=()
n=0
unpack_aars() { # unpack_aars CLASS_DEST   (AAR paths on stdin)
  local aar dir pkg j
  while IFS= read -r aar; do
    n=$((n + 1))
    dir=$OUT/aar/$(printf '%03d' $n)-$(basename "$aar" .aar)
    extract "$aar" "$dir" 'classes.jar' 'libs/*.jar' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt'
    if [ -f "$dir/classes.jar" ]; then extract "$dir/classes.jar" "$1" -x 'META-INF/MANIFEST.MF'; fi
    for j in "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then extract "$j" "$1" -x 'META-INF/MANIFEST.MF'; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
    fi
    if [ -f "$dir/AndroidManifest.xml" ]; then
      lib_manifests+=("$dir/AndroidManifest.xml")
      pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" \
            | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
      if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then
        # R.txt lists the symbols the library's code may read from its R class;
        # empty: it reads none; missing: give it every symbol
        if [ ! -f "$dir/R.txt" ]; then r_specs+=("$pkg=*")
        elif [ -s "$dir/R.txt" ]; then r_specs+=("$pkg=$dir/R.txt"); fi
      fi
    fi
  done
}
unpack_aars "$CLASSES" < <(read_list "$OUT/aars-main.txt")
unpack_aars "$TEST_CLASSES" < <(read_list "$OUT/aars-test.txt")

# ---------------------------------------------------------------- 2. merge manifests
# AGP's own merger (com.android.tools.build:manifest-merger, a plugin dependency in pom.xml):
# brings in the activities, providers, services and <meta-data> the AARs declare (Firebase
# component registrars, androidx.startup, androidx.test's ActivityScenario activities, ...).
if [ -n "$MERGER_CP" ]; then
  libs=$(printf '%s\n' "${lib_manifests[@]}" | paste -sd: -)
  "$JAVA" -cp "$MERGER_CP" com.android.manifmerger.Merger \
    --main "$MANIFEST" ${libs:+--libs "$libs"} \
    --property PACKAGE="$APP_PACKAGE" --log WARNING --out "$MERGED"
  [ -s "$MERGED" ] || { log "manifest merger wrote nothing" >&2; exit 1; }
else
  cp "$MANIFEST" "$MERGED"
fi

# ---------------------------------------------------------------- 3. assets
asset_args=()
for d in "$APP_ASSETS" "$OUT"/aar/*/assets; do          # app first; first copy wins
  if [ -d "$d" ]; then mkdir -p "$OUT/assets"; cp -rn "$d"/. "$OUT/assets"/; fi
done
if [ -d "$OUT/assets" ]; then asset_args=(-A "$OUT/assets"); fi

# ---------------------------------------------------------------- 4. aapt
log "aapt: $(( ${#res_args[@]} / 2 )) res dirs"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MERGED" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$GEN" \
  --output-text-symbols "$OUT" \
  -F "$APK"

# ---------------------------------------------------------------- 5. library R classes
# As AGP does: one R per library package holding only the symbols of that library's R.txt,
# with the final ids from the app's R.txt. (aapt --extra-packages would copy the app's whole
# R into every package: ~75 copies, 13 s more javac on each change.)
printf '%s\n' "${r_specs[@]}" | perl -e '
  use strict; my ($rtxt, $gen) = @ARGV; my (%val, @all, %lib, @pkgs);
  open my $a, "<", $rtxt or die "$rtxt: $!";
  while (<$a>) { if (/^(int(?:\[\])?) (\w+) (\w+) (.*?)\s*$/) { $val{"$2 $3"} = [$1, $4]; push @all, "$2 $3" } }
  while (my $spec = <STDIN>) { chomp $spec; next unless $spec =~ /^([\w.]+)=(.*)$/;
    my ($pkg, $file) = ($1, $2); push @pkgs, $pkg unless $lib{$pkg};
    if ($file eq "*") { $lib{$pkg}{$_} = 1 for @all; next }
    open my $l, "<", $file or die "$file: $!";
    while (<$l>) { $lib{$pkg}{"$2 $3"} = 1 if /^(int(?:\[\])?) (\w+) (\w+) / } }
  my ($files, $fields, $skipped) = (0, 0, 0);
  for my $pkg (@pkgs) {
    my %by;
    for my $k (sort keys %{$lib{$pkg}}) { my ($t, $n) = split / /, $k; my $v = $val{$k};
      if ($v) { push @{$by{$t}}, "    public static $v->[0] $n = $v->[1];\n"; $fields++ } else { $skipped++ } }
    (my $dir = "$gen/$pkg") =~ s{\.}{/}g; system("mkdir", "-p", $dir) == 0 or die;
    open my $o, ">", "$dir/R.java" or die; $files++;
    print $o "/* Generated by scripts/android-res.sh from R.txt. */\npackage $pkg;\n\npublic final class R {\n";
    for my $t (sort keys %by) { print $o "  public static final class $t {\n", @{$by{$t}}, "  }\n" }
    print $o "}\n"; close $o }
  print "android-res.sh: library R classes: $files packages, $fields fields, $skipped symbols not in the app R.txt\n";
' "$OUT/R.txt" "$GEN"

echo "$settings" > "$OUT/settings.txt"
log "wrote $APK, $MERGED, $GEN"
