#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class path, res for aapt) and links all resources.
set -e
T=target
mkdir -p $T/classes $T/gen
res=(); pkgs=()
for f in $T/aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "../$(basename "$f")" classes.jar AndroidManifest.xml res 2>/dev/null || true)
  [ -f "$d/classes.jar" ] && (cd $T/classes && jar xf "../../$d/classes.jar")
  if [ -d "$d/res" ]; then
    # aapt 1 reads <item type="id"> but not the newer <id> tag.
    find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    find "$d/res" -name "*.xml" -exec sed -i "/<attr name=\"android:lStar\"/d" {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ -J $T/gen \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm -f $T/gen/id/norvavan/printerservice/R.java
