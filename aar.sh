# Unpacks the AARs into target/classes; makes R and target/app.ap_ with aapt.
set -e
t=target/aar
rm -rf $t
mkdir -p $t/r target/classes
res= pk=
for a; do
  d=$t/$(basename $a .aar)
  mkdir -p $d
  (cd $d && jar xf $a)
  (cd target/classes && jar xf ../../$d/classes.jar)
  [ ! -d $d/res ] || res="$res -S $d/res"
  pk=$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay --extra-packages ${pk#:} -M src/main/AndroidManifest.xml \
  -S src/main/res $res -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F target/app.ap_
javac -nowarn -d target/classes $(find $t/r -name '*.java')
