package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * What a launcher starts and how its result reads, by kind: 0 the given intent (result: RESULT_OK),
 * 1 create a document named by the input, 2 open a document of the input's MIME type (result: the
 * document's Uri or null), 3 ask the runtime permission named by the input (result: granted).
 */
public final class LaunchContract {
    public final int kind;

    public LaunchContract(int kind) {
        this.kind = kind;
    }

    public final Intent createIntent(Object input) {
        switch (kind) {
            case 0:
                return (Intent) input;
            case 1:
                return new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("*/*").putExtra(Intent.EXTRA_TITLE, (String) input);
            default:
                return new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                        .setType(input == null ? "*/*" : (String) input);
        }
    }

    public final Object parseResult(int resultCode, Intent data) {
        if (kind == 0) {
            return resultCode == Activity.RESULT_OK;
        }
        return resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
    }
}
