package core.platform.lib.rn.react.host;

/**
 * The script loader of the debug split-bundle page: the same work on the debug host's instance.
 */
public class DebugScriptLoader extends ScriptLoader {
}
