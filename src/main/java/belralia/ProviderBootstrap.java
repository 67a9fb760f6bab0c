package belralia;

import app.solrarex.BelraLiaApi;

public final class ProviderBootstrap {
    /**
     * Each call injects a new BelraLiaProvider instance into BelraLiaApi.
     */
    public static void init() {
        BelraLiaApi.inject(new BelraLiaProvider());
    }
}
