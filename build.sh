# Run by Maven: unpacks the support AARs into target/classes; aapt makes R and the resources apk.
set -e
cd target
mkdir -p classes gen
ln -sfn classes kotlin-classes
res=() pkgs=
for a in aar/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && res+=(-S $d/res)
  pkgs+=:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_ --extra-packages ${pkgs#:}
javac -nowarn -d classes $(find gen -name '*.java')
