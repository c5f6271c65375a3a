#!/usr/bin/env bash
# Builds the Android resources with Debian's aapt, as the Android build would:
#  1. unzips every AAR the app uses, puts its classes.jar (and libs/*.jar) into target/classes
#     (and those of the AARs only the tests use into target/test-classes);
#  2. runs aapt over the app's res (first, so it wins), every AAR's res and the assets:
#     R.java of the app and target/resources.ap_ (read by Robolectric);
#  3. writes an R class for each library package, holding that library's symbols with the app's ids.
# Usage: android-res.sh <basedir> <targetdir> <aapt> <framework-res.apk>
set -euo pipefail
base=$1 target=$2 aapt=$3 framework=$4
gen=$target/generated-sources/aapt
x=$target/aar/x
rm -rf "$x" "$gen"
mkdir -p "$x" "$gen" "$target/classes"

resdirs=()
libs=()
IFS=: read -r -a aars < "$target/aar/main.txt" || true
for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d=$x/$name
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resdirs+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then libs+=("$d"); fi
done

# AARs only the tests use (androidx.test's monitor, for Robolectric): their classes go into target/test-classes
if [ -f "$target/aar/test.txt" ]; then
    IFS=: read -r -a testaars < "$target/aar/test.txt" || true
    mkdir -p "$target/test-classes"
    for aar in "${testaars[@]}"; do
        case ":${aars[*]}:" in *"$aar"*) continue ;; esac
        d=$x/test/$(basename "$aar" .aar)
        mkdir -p "$d"
        unzip -q -o "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$target/test-classes"
    done
fi

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
"$aapt" package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
    -J "$gen" --output-text-symbols "$target/aar" -F "$target/resources.ap_"
# the app keeps its own Manifest class (src/main/java/com/norsavo/baichengfu/Manifest.java)
find "$gen" -name Manifest.java -delete

# library R classes: each library's R.txt symbols, with the values aapt gave them in the app's R.txt
for d in "${libs[@]}"; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && [ "$pkg" != com.norsavo.baichengfu ] || continue
    out=$gen/${pkg//.//}
    mkdir -p "$out"
    awk -v pkg="$pkg" '
        NR == FNR { key = $2 " " $3; v = $4; for (i = 5; i <= NF; i++) v = v " " $i; app[key] = v; kind[key] = $1; next }
        {
            key = $2 " " $3
            if (!(key in app) || seen[key]++) next
            if (!($2 in body)) order[++n] = $2
            val = app[key]
            if (kind[key] == "int[]") { gsub(/[{}]/, "", val); line = "public static int[] " $3 " = {" val "};" }
            else line = "public static int " $3 " = " val ";"
            body[$2] = body[$2] "        " line "\n"
        }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (i = 1; i <= n; i++) printf "    public static final class %s {\n%s    }\n", order[i], body[order[i]]
            print "}"
        }' "$target/aar/R.txt" "$d/R.txt" > "$out/R.java"
done
