package di;

import android.app.Application;

public class AppModule {

    public AppModule(Application application) {
    }
}
