package common.app.core;

import com.lorronia.permissionmanager.R;

/**
 * Attribute arrays of the custom text views.
 */
public final class ResourceIds {
    public static final int[] CustomTextView = R.styleable.CustomTextView;
    public static final int[] CustomButton = R.styleable.CustomButton;
    public static final int[] CustomEditText = R.styleable.CustomEditText;

    private ResourceIds() {
    }
}
