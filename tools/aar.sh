#!/usr/bin/env bash
# Run by Maven (from the reference in shared/android-build; R for the app goes to com.valtavo.lib)
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project directory.
# Input: target/aars.txt, the ':'-separated paths of every resolved AAR (maven-dependency-plugin);
#        $ANDROID_FRAMEWORK_RES, the framework resources aapt links against.
#  - classes.jar (+ libs/*.jar) of each AAR     -> unpacked into target/classes (compile + test class path)
#  - R.java for the app and each AAR package     -> target/generated-sources/aapt
#  - app + AAR res, linked by aapt               -> target/resources.ap_ (Robolectric's binary resources)
#  - Robolectric's build-system config           -> target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
MANIFEST=$PWD/src/main/AndroidManifest.xml
rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar/app" "$T/aar/ids/values" "$T/classes" "$T/generated-sources/aapt" "$T/test-classes/com/android/tools"

cp -r src/main/res "$T/aar/app/res"
dirs=("$T/aar/app/res")   # for aapt the first one wins: the app, then the AARs in Maven's dependency order
libs=()                   # AARs whose code reads R fields
IFS=: read -ra aars < "$T/aars.txt" || true   # the file has no final newline
for aar in "${aars[@]}"; do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then dirs+=("$d/res"); fi
  if [ -s "$d/R.txt" ]; then libs+=("$d"); fi
done

# aapt (v1) predates some syntax that AARs (built with aapt2) contain: rewrite it
for r in "${dirs[@]}"; do
  find "$r" -path '*/values*/*.xml' -exec perl -0777 -i -pe '
    s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;            # <id name=".."/> shorthand
    s{<attr format="[^"]*" (name="android:)}{<attr $1}g;                  # a format on a framework attr in a styleable
    s{<dimen name="([^"]*)">([-\d.]+%p?)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
  ' {} +
  # <macro name="m">value</macro>, used as @macro/m (Material 1.9+): inline the values, drop the macros
  find "$r" -name '*.xml' -exec perl -e '
    my (%m, %t);
    for my $f (@ARGV) { local $/; open my $h, "<", $f or die $!; $t{$f} = <$h>;
                        $m{$1} = $2 while $t{$f} =~ m{<macro name="([^"]+)">(.*?)</macro>}gs }
    exit unless %m;
    for my $f (@ARGV) { my $s = $t{$f};
      $s =~ s#\s*<macro name="[^"]+">.*?</macro>##gs;
      for (1 .. 3) { $s =~ s{\@macro/(\w+)}{$m{$1} // die "undefined macro $1 in $f\n"}ge }
      if ($s ne $t{$f}) { open my $h, ">", $f or die $!; print $h $s } }
  ' {} +
done

# aapt (v1) resolves @id/x only if x is already known: declare every @+id up front
{ echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_]+' "${dirs[@]}" || true; } | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$T/aar/ids/values/ids.xml"
dirs+=("$T/aar/ids")

# aapt (v1) names the foreground service types of API 29 only: its copy of the manifest drops
# specialUse (API 34), which Robolectric does not check
perl -0777 -pe 's{\s*android:foregroundServiceType="specialUse"}{}g' "$MANIFEST" > "$T/aar/AndroidManifest.xml"

res=(); for d in "${dirs[@]}"; do res+=(-S "$d"); done
if [ -d src/main/assets ]; then res+=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M "$T/aar/AndroidManifest.xml" "${res[@]}" -I "$FRAMEWORK" \
  --custom-package com.valtavo.lib -J "$T/generated-sources/aapt" --output-text-symbols "$T/aar" -F "$T/resources.ap_"

# An R class per library package, with the fields its R.txt lists and the ids aapt just gave them
declare -A rtxt
for d in "${libs[@]}"; do
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  rtxt[$pkg]+=" $d/R.txt"
done
for pkg in "${!rtxt[@]}"; do
  mkdir -p "$T/generated-sources/aapt/${pkg//.//}"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" '
    NR == FNR { v[$2 " " $3] = substr($0, length($1 $2 $3) + 4); next }
    ($2 " " $3) in v && !seen[$2 " " $3]++ { f[$2] = f[$2] "    public static " $1 " " $3 " = " v[$2 " " $3] ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (t in f) print "  public static final class " t " {\n" f[t] "  }"
          print "}" }' "$T/aar/R.txt" ${rtxt[$pkg]} > "$T/generated-sources/aapt/${pkg//.//}/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=com.valtavo.lib
EOF
