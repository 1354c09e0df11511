#!/usr/bin/env bash
# Runs Debian's aapt over the app's resources and those of each unpacked AAR: writes R.java for the app's
# R packages and the libraries' packages to target/generated-sources/r, and the resource table to
# target/resources.ap_ (read by Robolectric).
set -euo pipefail
app="$(cd "$(dirname "$0")" && pwd)"
main="$app/../src/main"
aars="$app/../support/target/aar"
out="${R_OUT:-$app/target/generated-sources/r}"
rm -rf "$out"; mkdir -p "$out"
# The app's R packages whose R.java the first commit does not hold.
pkgs="cn.brimelor.mobile.pipiplayer:com.dianping.picasso:com.dianping.picassobox:com.dianping.picassoclient:com.dianping.picassocommonmodules:com.dianping.richtext:com.drarevel.android.analyse:com.drarevel.android.business.viewinject:com.drarevel.android.common.view:com.drarevel.android.picasso:com.drarevel.android.presentation:com.drarevel.android.presentation.actor:com.drarevel.android.presentation.base:com.drarevel.android.presentation.feed:com.drarevel.android.presentation.gallery:com.drarevel.android.presentation.littlevideo:com.drarevel.android.presentation.liveroom:com.drarevel.android.presentation.mc:com.drarevel.android.presentation.onlinemovie:com.drarevel.android.presentation.pgc:com.drarevel.android.presentation.qanswer:com.drarevel.android.presentation.trailer:com.drarevel.android.serviceimpl.cachednet:com.meituan.android.mrn:com.meituan.android.mrn.component:com.meituan.android.yoda:com.meituan.passport:com.meituan.passport.mtui:com.sankuai.meituan.android.knb:com.sankuai.meituan.android.ui.widget:com.sankuai.movie.map"
res=(-S "$main/res")
for d in "$aars"/*/; do
  # ActionBarSherlock's attrs clash with appcompat's; its classes the app uses (fragments, the native action
  # bar on API 14+) read no resources, so its res is left out.
  [ -d "$d/res" ] && [[ "$d" != *actionbarsherlock* ]] && res+=(-S "$d/res")
  p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" "${res[@]}" -A "$main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" \
  --extra-packages "$pkgs" -F "${RES_APK:-$app/target/resources.ap_}"
# The first commit holds its own Manifest.java.
rm -f "$out/cn/brimelor/mobile/pipiplayer/Manifest.java"
