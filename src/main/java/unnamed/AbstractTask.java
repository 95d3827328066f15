/*
 * Abstract base that adds nothing to TaskBase.
 */
package unnamed;

public abstract class AbstractTask extends TaskBase {}
