/*
 * Drives the group list. loadGroups fetches group details on the calling thread and hands them to
 * the view. refresh starts a background task that counts apps per group and shows the result
 * through loadListener.
 */
package app.grouphome.presenter;

import io.reactivex.disposables.CompositeDisposable;

import app.permission2.PermissionUtils;

import com.lorronia.permissionmanager.model.PermissionGroupDetails;
import com.lorronia.permissionmanager.screens.grouphome.GroupHomeActivity;

import java.util.List;


public class GroupHomePresenter {
    private GroupHomeContext holder;
    private GroupHomeView view;
    private CompositeDisposable disposables;
    private LoadGroupsTask loadTask;

    public GroupHomePresenter(GroupHomeContext holder, GroupHomeView view, CompositeDisposable disposables) {
        this.holder = holder;
        this.view = view;
        this.disposables = disposables;
    }

    public void loadGroups() {
        GroupHomeActivity activity = holder.getActivity();
        List<PermissionGroupDetails> groups = PermissionUtils.getPermissionGroupDetails(activity.getPackageManager(), null);
        view.showGroups(groups);
    }

    public void stop() {
        disposables.dispose();
    }

    public void refresh() {
        view.clear();

        // Cancelling the previous task, with interruption, keeps its onPostExecute from running,
        // so only the newest task reports to the view.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // The task receives the view's current list and writes counts into those same group
        // objects before the listener passes them back to showGroups.
        loadTask = new LoadGroupsTask(holder.getActivity(), holder.getActivity().getPackageName(), view.groups, loadListener);
        loadTask.execute();
    }

    private LoadGroupsTask.OnGroupsLoadedListener loadListener = new LoadGroupsTask.OnGroupsLoadedListener() {
        @Override
        public void onGroupsLoaded(List<PermissionGroupDetails> groups) {
            view.showGroups(groups);
        }
    };
}
