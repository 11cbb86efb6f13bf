#!/usr/bin/env bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied to target/aar, puts their
# classes on the class paths and links the app's res with theirs through Debian's aapt:
# R classes in target/generated-sources/r, the resource apk for Robolectric in target/resources.ap_.
set -e
t=target
rm -rf $t/aarx $t/generated-sources/r
mkdir -p $t/aarx $t/classes $t/test-classes $t/generated-sources/r
S=(); P=()
for a in $t/aar/main/*/*.aar; do
    d=$t/aarx/$(basename $a .aar)
    unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
        [ -f $j ] && unzip -qo $j -d $t/classes -x 'META-INF/*'
    done
    if [ -n "$(ls $d/res 2>/dev/null)" ] && [[ $a != *support-compat* ]]; then
        find $d/res -path '*values*' -name '*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' {} +
        S+=(-S $d/res)
        P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
    fi
done
for a in $t/aar/test/*/*.aar; do
    d=$t/aarx/$(basename $a .aar)
    [ -d $d ] && continue
    unzip -qo $a classes.jar -d $d
    unzip -qo $d/classes.jar -d $t/test-classes -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${S[@]}" -I "$1" --extra-packages $(IFS=:; echo "${P[*]}") \
    -J $t/generated-sources/r -F $t/resources.ap_
