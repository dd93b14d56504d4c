#!/usr/bin/env bash
# Builds the app's resources as an Android build would, with Debian's aapt (run by Maven in
# generate-sources): unpacks the libraries' AAR classes beside the app's (and the test-only ones
# beside the tests'), compiles src/main/res with the libraries' res into target/resources.ap_, and
# writes the libraries' R classes to target/generated-sources/r. The app's own R is src/main/java's.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-res" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes" "$t/aar-res" "$t/generated-sources/r"
packages=()
res=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir" 2>/dev/null || true
  case "$name" in
    monitor-*|core-1.7.0|espresso-idling-resource-*) classes="$t/test-classes"; app=no ;;
    *) classes="$t/classes"; app=yes ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x "META-INF/*" 2>/dev/null || true
  [ "$app" = yes ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -d "$dir/res" ]; then
    cp -r "$dir/res" "$t/aar-res/$name"
    # aapt 1 reads neither <id name="x"/> nor a format on an android: attr.
    find "$t/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
    # nor an @id that a layout names before it declares it.
    find "$t/aar-res/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$t/aar-res/$name")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -A src/main/assets -J "$t/generated-sources/r" -F "$t/resources.ap_"
rm -f "$t/generated-sources/r/adjj/etlkdhefe/pmontjee/R.java"
