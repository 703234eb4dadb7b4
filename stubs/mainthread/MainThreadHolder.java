package mainthread;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * Stand-in for kotlinx-coroutines' main-thread dispatcher holder: Dispatchers.Main, which
 * kotlinx-coroutines-android serves on the main looper.
 */
public final class MainThreadHolder {
    public static final MainCoroutineDispatcher dispatcher = Dispatchers.getMain();

    private MainThreadHolder() {
    }
}
