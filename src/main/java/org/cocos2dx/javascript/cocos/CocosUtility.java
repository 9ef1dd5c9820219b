/*
 * Sends calls from Java into the Cocos script engine. Each CallCocosFunction overload takes an
 * object expression, a function name and up to three arguments. It then queues a task on the
 * Cocos2dxGLSurfaceView, and that task builds the source text object.function(args) and evaluates
 * it through Cocos2dxJavascriptJavaBridge. Calls return at once, and the script runs later on the
 * GL thread in the order the tasks were queued. String arguments are Java-escaped and wrapped in
 * double quotes, while int and boolean arguments are written as bare literals.
 */
package org.cocos2dx.javascript.cocos;

import org.apache.commons.text.StringEscapeUtils;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CocosUtility {

    /**
     * Script expression for the bridge object; passed as object, it yields calls such as
     * window.NativeBridge.fn().
     */
    public static final String NATIVE_BRIDGE_SCHEME = "window.NativeBridge";

    /**
     * Builds a call with no arguments: object "window.NativeBridge" and scheme "ready" evaluate
     * window.NativeBridge.ready().
     */
    public static void CallCocosFunction(String object, String scheme) {
        // The parameters are copied into final locals so the anonymous Runnable below can capture
        // them; every overload does the same.
        final String objectName = object;
        final String functionName = scheme;
        // queueEvent defers the evaluation to the GL render thread, so nothing runs on the
        // caller's thread and the caller gets no result back.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(objectName + "." + functionName + "()");
            }
        });
    }

    public static void CallCocosFunction(String object, String scheme, String arg1) {
        final String objectName = object;
        final String functionName = scheme;
        final String arg1s = arg1;
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                // escapeJava turns quotes, backslashes and control characters into escape
                // sequences, so the argument stays a single string literal: a"b is emitted as
                // "a\"b".
                Cocos2dxJavascriptJavaBridge.evalString(objectName + "." + functionName + "(\"" + StringEscapeUtils.escapeJava(arg1s) + "\")");
            }
        });
    }

    public static void CallCocosFunction(String object, String scheme, String arg1, String arg2) {
        final String objectName = object;
        final String functionName = scheme;
        final String arg1s = arg1;
        final String arg2s = arg2;
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                // Each string is escaped on its own and the two are joined by a comma, giving for
                // example fn("x","y").
                Cocos2dxJavascriptJavaBridge.evalString(objectName + "." + functionName + "(\"" + StringEscapeUtils.escapeJava(arg1s) + "\",\""+StringEscapeUtils.escapeJava(arg2s)+"\")");
            }
        });
    }

    public static void CallCocosFunction(String object, String scheme, int arg1, String arg2) {
        final String objectName = object;
        final String functionName = scheme;
        final int arg1s = arg1;
        final String arg2s = arg2;
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                // The int is written unquoted: arg1 7 and arg2 hi produce fn(7,"hi").
                Cocos2dxJavascriptJavaBridge.evalString(objectName + "." + functionName + "(" + arg1s + ",\"" + StringEscapeUtils.escapeJava(arg2s)+"\")");
            }
        });
    }

    public static void CallCocosFunction(String object, String scheme, int arg1, String arg2, boolean arg3) {
        final String objectName = object;
        final String functionName = scheme;
        final int arg1s = arg1;
        final String arg2s = arg2;
        final boolean arg3s = arg3;
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                // The boolean is appended as true or false, which script reads as a boolean
                // literal: fn(1,"a",true).
                Cocos2dxJavascriptJavaBridge.evalString(objectName + "." + functionName + "(" + arg1s + ",\"" + StringEscapeUtils.escapeJava(arg2s) + "\"," + arg3s + ")");
            }
        });
    }

    public static void CallCocosFunction(String object, String scheme, int arg1,int arg2) {
        final String objectName = object;
        final String functionName = scheme;
        final int arg1s = arg1;
        final int arg2s = arg2;
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                // Ints are emitted as decimal literals, negatives included: 3 and -2 give
                // fn(3,-2).
                Cocos2dxJavascriptJavaBridge.evalString(objectName + "." + functionName + "(" + arg1s + ","+arg2s + ")");
            }
        });
    }

    public static void CallCocosFunction(String object, String scheme, int arg1,int arg2, int arg3) {
        final String objectName = object;
        final String functionName = scheme;
        final int arg1s = arg1;
        final int arg2s = arg2;
        final int arg3s = arg3;
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(objectName + "." + functionName + "(" + arg1s + ","+arg2s + ","+arg3s + ")");
            }
        });
    }

    public static void CallCocosFunction(String object, String scheme, int arg1, int arg2, String arg3) {
        final String objectName = object;
        final String functionName = scheme;
        final int arg1s = arg1;
        final int arg2s = arg2;
        final String arg3s = arg3;
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                // Arguments appear in the same order as the Java parameters, so 1, 2 and s give
                // fn(1,2,"s").
                Cocos2dxJavascriptJavaBridge.evalString(objectName + "." + functionName + "(" + arg1s + "," + arg2s + ",\"" + StringEscapeUtils.escapeJava(arg3s) + "\")");
            }
        });
    }

    public static void CallCocosFunction(String object, String scheme, int arg1,String arg2, String arg3) {
        final String objectName = object;
        final String functionName = scheme;
        final int arg1s = arg1;
        final String arg2s = arg2;
        final String arg3s = arg3;
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(objectName + "." + functionName + "(" + arg1s + ",\"" + StringEscapeUtils.escapeJava(arg2s) + "\",\"" + StringEscapeUtils.escapeJava(arg3s) + "\")");
            }
        });
    }
}
