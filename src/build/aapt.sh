#!/usr/bin/env bash
# Explodes the AARs copied by maven-dependency-plugin, patches aapt1-incompatible
# bits of their res/ (on the exploded copies), then runs aapt (v1) to produce
# R.java (app + every library package) and the resource package (.ap_) that
# Robolectric loads in binary-resources mode.
# Inputs (environment, set by the antrun <exec> in pom.xml):
#   AAPT FRAMEWORK_RES MANIFEST APP_RES BUILD_DIR R_GEN_DIR AP_FILE
set -euo pipefail

: "${AAPT:=aapt}" "${FRAMEWORK_RES:?}" "${MANIFEST:?}" "${APP_RES:?}" "${BUILD_DIR:?}" "${R_GEN_DIR:?}" "${AP_FILE:?}"

BUILD_DIR=$(cd "$BUILD_DIR" && pwd)   # jar xf runs from inside the output dirs

command -v "$AAPT" >/dev/null 2>&1 || { echo "aapt not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found (apt-get install -y android-framework-res)" >&2; exit 1; }

explode() { # $1 = dir with *.aar, $2 = output dir
  rm -rf "$2"; mkdir -p "$2"
  [ -d "$1" ] || return 0
  local aar name
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    mkdir -p "$2/$name"
    (cd "$2/$name" && jar xf "$aar")
  done
}

explode "$BUILD_DIR/aar-files" "$BUILD_DIR/aar"
explode "$BUILD_DIR/aar-test-files" "$BUILD_DIR/aar-test"

res_args=(-S "$APP_RES")
packages=()
for dir in "$BUILD_DIR"/aar/*/; do
  dir=${dir%/}
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt1 does not know <id name="x"/> (only <item type="id" name="x"/>),
    # nor a format= on a redeclared android: attr (constraintlayout 2.1.0).
    find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s{<id\s+name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<id\s+name="([^"]*)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
      s{<attr\s+format="[^"]*"\s+name="(android:[^"]*)"\s*/>}{<attr name="$1"/>}g;
      s{<attr\s+name="(android:[^"]*)"\s+format="[^"]*"\s*/>}{<attr name="$1"/>}g;
    '
    res_args+=(-S "$dir/res")
  fi
done

packages+=(com.renrito.android com.renrito.webview)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$R_GEN_DIR"; mkdir -p "$R_GEN_DIR" "$BUILD_DIR/assets"
rm -f "$AP_FILE"
"$AAPT" package -f -m \
  --auto-add-overlay \
  --non-constant-id \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  -A "$BUILD_DIR/assets" \
  -J "$R_GEN_DIR" \
  --extra-packages "$extra" \
  -F "$AP_FILE"
