/*
 * Empty fragment base for this package, adding nothing to Fragment.
 */
package permission.ui;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
