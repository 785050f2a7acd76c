/*
 * Stand-in for the Cocos2d-x Lua side (the engine is a host, not rebuilt). It keeps what
 * Lua is handed, per Lua function handle, prints it, and records which handles were released.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> received = new ArrayList<String>();
    public static final Set<Integer> released = new HashSet<Integer>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        received.add(luaFunctionId + ":" + value);
        System.out.println("[lua] function " + luaFunctionId + " <- " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        released.add(luaFunctionId);
        return 0;
    }
}
