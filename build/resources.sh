#!/usr/bin/env bash
# Compiles the app's resources and assets with Debian's aapt (aapt1), merged with the resources of
# every AAR that maven-dependency-plugin copied to target/aar, and unpacks the AARs' classes into
# target/classes, where javac and surefire see them. Writes Robolectric's test_config.properties.
# Usage: build/resources.sh FRAMEWORK_RES_APK
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aar/*.aar; do
	d=$t/aar-x/$(basename "$aar" .aar)
	mkdir -p "$d"
	(cd "$d" && jar xf "$aar")
	for j in "$d"/classes.jar "$d"/libs/*.jar; do
		if [ -f "$j" ]; then (cd "$t/classes" && jar xf "$j"); fi
	done
	if [ -d "$d/res" ]; then
		# aapt1 rejects <id name="x"/> inside <resources>.
		grep -rlE '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
		res+=(-S "$d/res")
	fi
	p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
	# The app's own R lands in androidx.appcompat (--custom-package), so that package is left out.
	if [ -n "$p" ] && [ "$p" != androidx.appcompat ]; then pkgs+=("$p"); fi
done
rm -rf "$t/classes/META-INF/MANIFEST.MF"
aapt package -f --auto-add-overlay -I "$framework" -M src/main/AndroidManifest.xml "${res[@]}" \
	-A src/main/assets -F "$t/resources.ap_" -m -J "$t/generated-sources/r" \
	--custom-package androidx.appcompat --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.jalnerex.ast
CONF
