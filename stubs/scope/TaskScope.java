package scope;

import kotlinx.coroutines.CoroutineScope;

/**
 * Stand-in for kotlinx-coroutines' CoroutineScope under the name the suspend blocks take.
 */
public interface TaskScope extends CoroutineScope {
}
