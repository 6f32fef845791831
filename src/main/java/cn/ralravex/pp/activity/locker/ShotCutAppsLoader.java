/*
 * Builds the ordered app list for the shortcut picker as a Callable. The order is the activity's
 * shotCutList first, then launcher apps whose package is in packageNames, then the other launcher
 * apps in launcher order. The result is stored in activity.appList and also returned.
 */
package cn.ralravex.pp.activity.locker;

import cn.ralravex.pp.model.ShotCutAppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

class ShotCutAppsLoader implements Callable<List<ShotCutAppInfo>> {

        final ShotCutActivity activity;

        ShotCutAppsLoader(ShotCutActivity activity) {
            this.activity = activity;
        }

        /**
         * rest is copied before clear() because appList is the very list getLauncherApps returned,
         * and clear empties it. Matched apps go into a HashSet, so their order follows the set
         * rather than packageNames. For example, launcher apps [A, B, C] with packageNames [C]
         * give shotCutList, then C, then A and B.
         */
        public List<ShotCutAppInfo> loadApps(){
            activity.appList = new ArrayList<>();
            Set<ShotCutAppInfo> gotCust = new HashSet<>();
            activity.appList = activity.shotCutManager.getLauncherApps();
            List<ShotCutAppInfo> rest = new ArrayList<>();
            rest.addAll(activity.appList);
            for (String pkg : activity.packageNames) {
                for (ShotCutAppInfo info : activity.appList) {
                    if (info != null && pkg.equals(info.getmPackName())) {
                        rest.remove(info);
                        gotCust.add(info);
                    }
                }
            }
            activity.appList.clear();
            activity.appList.addAll(activity.shotCutList);
            activity.appList.addAll(gotCust);
            activity.appList.addAll(rest);
            return activity.appList;
        }

        @Override
        public List<ShotCutAppInfo> call() {
            return loadApps();
        }

    }
