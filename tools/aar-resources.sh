#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go to
# target/classes (test-only ones to target/test-classes), and Debian's aapt links src/main/res with
# their resources into R.java and the resource package that Robolectric reads.
set -euo pipefail
out=target
gen=$out/generated-sources/r
mkdir -p "$gen" "$out/classes" "$out/test-classes" "$out/aar/x"
res=()
packages=()
for kind in main test; do
    dest=$out/classes
    [ "$kind" = test ] && dest=$out/test-classes
    for aar in "$out/aar/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$out/aar/x/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -e "$jar" ] && unzip -qqo "$jar" -d "$dest"
            done
        fi
        [ "$kind" = test ] && continue
        # An androidx AAR repeats the resources of its support library twin: only those without one.
        case $(basename "$aar") in
            androidx.mediarouter.* | androidx.browser.* | androidx.palette.*) twin=no ;;
            androidx.*) twin=yes ;;
            *) twin=no ;;
        esac
        if [ "$twin" = no ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$out/resources.ap_"
