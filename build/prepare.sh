#!/usr/bin/env bash
# Puts the AARs' classes on the class path, makes R and the resource APK with aapt, writes
# Robolectric's test_config.properties, and makes the backend stand-in's TLS key, trust store and
# hosts file. Run by Maven at generate-sources with the build directory as its argument.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/aar" "$out/generated-sources/r" "$out/test-classes/com/android/tools" "$out/backend"

res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$out/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
rm -rf "$out/classes/META-INF"

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
# The first commit holds the app's Manifest class; aapt's copy would be a second one.
find "$out/generated-sources/r" -name Manifest.java -delete

{
  echo "android_merged_manifest=$root/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$out/resources.ap_"
  echo "android_custom_package=com.example.administrator.tiaojiezaixian"
  [ -d "$root/src/main/assets" ] && echo "android_merged_assets=$root/src/main/assets"
} > "$out/test-classes/com/android/tools/test_config.properties"

# The backend stand-in answers for every host name that the code calls, on 127.0.0.1 for the
# default build directory and on an address of its own for any other, so that builds side by side
# don't share a port.
addr=127.0.0.1
[ "$out" = "$root/target" ] || addr=127.0.0.$(( $(cksum <<<"$out" | cut -d' ' -f1) % 250 + 2 ))
hosts=$(grep -rhoE 'https?://[a-z0-9.-]+\.example' "$root/src/main/java" | sed 's|.*://||' | sort -u)
for h in $hosts; do echo "$addr $h"; done > "$out/backend/hosts"
echo "127.0.0.1 localhost" >> "$out/backend/hosts"
if [ ! -f "$out/backend/server.jks" ]; then
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)localhost,ip:127.0.0.1
  san=${san/localhost/dns:localhost}
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend \
    -ext "SAN=$san" -keystore "$out/backend/server.jks" -storepass changeit -keypass changeit -noprompt >/dev/null 2>&1
  keytool -exportcert -alias backend -keystore "$out/backend/server.jks" -storepass changeit -file "$out/backend/backend.cer" >/dev/null 2>&1
  keytool -importcert -alias backend -file "$out/backend/backend.cer" -keystore "$out/backend/truststore.jks" \
    -storepass changeit -noprompt >/dev/null 2>&1
fi
