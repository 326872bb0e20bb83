package diplomat.client;

/**
 * Something that InvokeAction can invoke.
 */
interface Invocable {
	void invoke ();
}
