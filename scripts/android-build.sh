#!/usr/bin/env bash
# Helper run by maven-antrun-plugin (no Android SDK, no Gradle).
#
#   android-build.sh classes AAR_DIR DEST_DIR
#       For every AAR_DIR/*.aar: put the contents of its classes.jar (and libs/*.jar) into DEST_DIR.
#
#   android-build.sh resources AAR_DIR MANIFEST RES_DIR R_DIR RES_APK
#       aapt (v1, Debian package "aapt") against framework-res.apk (package "android-framework-res"):
#       R.java for the app package AND every library package (the AARs' classes refer to their own
#       R classes, which AARs do not ship compiled), with non-final ids, and a binary resources apk
#       (manifest + resources.arsc + res/) that Robolectric loads.
set -euo pipefail

AAPT="${AAPT:-aapt}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"

explode() { # $1 = .aar file, $2 = work dir -> prints the exploded dir
  local out="$2/$(basename "$1" .aar)"
  rm -rf "$out"; mkdir -p "$out"
  unzip -qo "$1" -d "$out"
  echo "$out"
}

cmd_classes() {
  local aar_dir="$1" dest="$2" work aar dir jar n=0
  work="$aar_dir/exploded"; mkdir -p "$dest"
  for aar in "$aar_dir"/*.aar; do
    [ -f "$aar" ] || continue
    dir=$(explode "$aar" "$work")
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$dest"   # only META-INF/MANIFEST.MF overlaps between libraries
    done
    n=$((n + 1))
  done
  echo "android-build: classes of $n AARs from $aar_dir -> $dest"
}

cmd_resources() {
  local aar_dir="$1" manifest="$2" res_dir="$3" r_dir="$4" res_apk="$5" work aar dir pkg app_pkg extra
  command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
  [ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
  work="$aar_dir/exploded"
  local res_args=(-S "$res_dir") packages=()
  for aar in "$aar_dir"/*.aar; do
    [ -f "$aar" ] || continue
    dir=$(explode "$aar" "$work")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && packages+=("$pkg")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  done
  app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
  # EXTRA_PACKAGES: source packages outside the AARs that read the app's resources through their own R
  extra=$(printf '%s\n' "${packages[@]}" ${EXTRA_PACKAGES:-} | grep -vx "$app_pkg" | sort -u | paste -sd: -)

  rm -rf "$r_dir"; mkdir -p "$r_dir" "$(dirname "$res_apk")"
  # -S order = overlay priority (app first); --auto-add-overlay lets libraries add resources;
  # --non-constant-id: R fields are static but not final, like library R classes.
  "$AAPT" package -f -m --auto-add-overlay --non-constant-id \
    -M "$manifest" "${res_args[@]}" -I "$FRAMEWORK_RES" \
    --extra-packages "$extra" -J "$r_dir" -F "$res_apk"
  echo "android-build: aapt: $(( ${#res_args[@]} / 2 )) res dirs, $(find "$r_dir" -name R.java | wc -l) R.java files, $res_apk"
}

case "${1:-}" in
  classes) shift; cmd_classes "$@" ;;
  resources) shift; cmd_resources "$@" ;;
  *) echo "usage: $0 classes AAR_DIR DEST | resources AAR_DIR MANIFEST RES_DIR R_DIR RES_APK" >&2; exit 2 ;;
esac
