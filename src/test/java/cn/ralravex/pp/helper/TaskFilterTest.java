/*
 * Checks that filtering download tasks keeps only those whose bundle_id names no installed
 * package. Robolectric's shadow package manager serves as the list of installed apps.
 */
package cn.ralravex.pp.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralravex.pp.model.DownloadTaskInfoList;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;

@RunWith(RobolectricTestRunner.class)
public class TaskFilterTest {
    @Test
    public void dropsTasksWhoseAppIsInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Registers the package with the shadow package manager so the filter sees it as
        // installed; the other package is never registered.
        shadowOf(app.getPackageManager()).installPackage(installed);
        DownloadTaskInfoList tasks = new DownloadTaskInfoList();
        tasks.addAll(Arrays.asList(task("com.example.installed"), task("com.example.pending")));

        List<TaskInfo> pending = TaskFilter.filterPendingInstall(app, tasks);

        assertEquals(1, pending.size());
        assertEquals("com.example.pending", pending.get(0).bundle_id);
    }

    /**
     * Builds a task with only bundle_id set, which is all this test gives the filter to match on.
     */
    private static TaskInfo task(String bundleId) {
        TaskInfo task = new TaskInfo();
        task.bundle_id = bundleId;
        return task;
    }
}
