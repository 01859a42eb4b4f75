package unnamed;

import android.app.Activity;

// A registered launcher: launch(input) starts the contract's intent (or permission request) under its request code.
public final class Launcher {
    public final Activity activity;
    public final int requestCode;
    public final LaunchContract contract;

    public Launcher(Activity activity, int requestCode, LaunchContract contract) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
    }

    public final void launch(Object input) {
        if (contract.kind == 3) {
            activity.requestPermissions(new String[] {(String) input}, requestCode);
        } else {
            activity.startActivityForResult(contract.createIntent(input), requestCode);
        }
    }
}
