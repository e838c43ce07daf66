package ralrarex.android.framework.async;

/** Background-work holder of a school screen; the first commit only creates one. */
public class TaskRunner {
}
