#!/usr/bin/env bash
# Prepares what Gradle's Android plugin would: jetifies the support-library jars, puts each AAR's
# classes on the class path (target/classes), and makes R and resources.ap_ with Debian's aapt.
# Usage (from pom.xml): build/prepare.sh <tool class path>
set -euo pipefail
TOOLS_CP="$1"
T=target
AARS=$T/aars
# the route tables are generated anew by each compile: a stale copy would be an input there
rm -rf $T/generated-sources/annotations
mkdir -p $AARS $T/classes $T/jetified $T/processor $T/aar-res $T/generated-sources/r

# each AAR unpacked once
for f in $T/aar-files/*.aar; do
    d=$AARS/$(basename $f .aar)
    [ -d $d ] && [ $d -nt $f ] || { rm -rf $d; unzip -q -o $f -d $d; }
done

jar_of() { tr ':' '\n' <<<"$TOOLS_CP" | grep "/$1" | head -1; }

jetify() { # in out
    [ "$2" -nt "$1" ] || java -cp "$TOOLS_CP" build/Jetify.java "$1" "$2"
}

# the support-library artifacts, jetified to AndroidX
for a in arouter-api rxlifecycle-components; do
    jetify $AARS/$a/classes.jar $T/jetified/$a.jar
done
jetify "$(jar_of arouter-compiler-)" $T/processor/arouter-compiler.jar
for j in arouter-annotation- javapoet- commons-lang3- commons-collections4- fastjson-; do
    cp -u "$(jar_of $j)" $T/processor/${j%-}.jar
done

# AAR classes onto the class path
stamp=$T/classes/.aar-classes
if [ ! -f $stamp ] || [ -n "$(find $AARS -mindepth 1 -maxdepth 1 -newer $stamp | head -1)" ]; then
    for d in $AARS/*/; do
        n=$(basename $d)
        if [ -f $T/jetified/$n.jar ]; then j=$T/jetified/$n.jar; else j=$d/classes.jar; fi
        [ -f "$j" ] && unzip -q -o "$j" -d $T/classes
    done
    touch $stamp
fi

# resources: every AAR res/ (old aapt wants <item type="id"> for <id>), app res, one R per package
packages=$(sed -n 's/.*<r.packages>\(.*\)<\/r.packages>.*/\1/p' pom.xml)
args=()
for d in $AARS/*/; do
    n=$(basename $d)
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    [ -n "$p" ] && packages="$packages:$p"
    [ -d $d/res ] || continue
    if [ ! -d $T/aar-res/$n ]; then
        cp -r $d/res $T/aar-res/$n
        find $T/aar-res/$n -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    args+=(-S $T/aar-res/$n)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "$packages" -F $T/resources.ap_
# R is compiled here, apart from the sources, so that the exclude list in pom.xml leaves it alone
find $T/generated-sources/r -name R.java | sort > $T/r-files.txt
javac -nowarn -encoding UTF-8 --release 17 -d $T/classes @$T/r-files.txt
# R ids are inlined where they are used: when they change, every source must be compiled again
sum=$(cat $(cat $T/r-files.txt) | md5sum)
if [ "$sum" != "$(cat $T/r.md5 2>/dev/null)" ]; then
    find src/main/java stubs -name '*.java' -exec touch {} +
    echo "$sum" > $T/r.md5
fi
