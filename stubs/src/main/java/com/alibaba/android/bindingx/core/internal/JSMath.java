// Stand-in for the BindingX library's expression scope (outside code, no served package): the math
// functions and the event values that binding expressions read.
package com.alibaba.android.bindingx.core.internal;

import com.alibaba.android.bindingx.core.PlatformManager;

import java.util.Map;

public class JSMath {

    public interface Function {
        Object call(Object... args);
    }

    /** Puts the math functions and constants the expressions may call into scope. */
    public static void applyToScope(Map<String, Object> scope) {
        scope.put("PI", Math.PI);
        scope.put("E", Math.E);
        scope.put("abs", unary(Math::abs));
        scope.put("sqrt", unary(Math::sqrt));
        scope.put("sin", unary(Math::sin));
        scope.put("cos", unary(Math::cos));
        scope.put("tan", unary(Math::tan));
        scope.put("floor", unary(Math::floor));
        scope.put("ceil", unary(Math::ceil));
        scope.put("round", unary(v -> (double) Math.round(v)));
        scope.put("pow", (Function) args -> Math.pow(ExpressionPair.number(args[0]), ExpressionPair.number(args[1])));
        scope.put("max", (Function) args -> {
            double r = Double.NEGATIVE_INFINITY;
            for (Object a : args) {
                r = Math.max(r, ExpressionPair.number(a));
            }
            return r;
        });
        scope.put("min", (Function) args -> {
            double r = Double.POSITIVE_INFINITY;
            for (Object a : args) {
                r = Math.min(r, ExpressionPair.number(a));
            }
            return r;
        });
    }

    private static Function unary(java.util.function.DoubleUnaryOperator op) {
        return args -> op.applyAsDouble(ExpressionPair.number(args[0]));
    }

    /** Text input: height change dh and height h (in design units) and text length n. */
    public static void applyInputValueToScope(Map<String, Object> scope, int dh, int h, int n,
                                              PlatformManager.IDeviceResolutionTranslator translator) {
        scope.put("dh", translator.nativeToWeb(dh));
        scope.put("h", translator.nativeToWeb(h));
        scope.put("n", (double) n);
    }

    /** Pager scroll: offset within the page, direction (1 forward, -1 back) and page position. */
    public static void applyPageChangeToScope(Map<String, Object> scope, float offset, int direction, int position,
                                              PlatformManager.IDeviceResolutionTranslator translator) {
        scope.put("offset", (double) offset);
        scope.put("direction", (double) direction);
        scope.put("position", (double) position);
    }

    /** Scroll: offsets x, y, deltas dx, dy and distances since the last turn tdx, tdy (design units). */
    public static void applyScrollValuesToScope(Map<String, Object> scope, int x, int y, int dx, int dy, int tdx, int tdy,
                                                PlatformManager.IDeviceResolutionTranslator translator) {
        scope.put("x", translator.nativeToWeb(x));
        scope.put("y", translator.nativeToWeb(y));
        scope.put("dx", translator.nativeToWeb(dx));
        scope.put("dy", translator.nativeToWeb(dy));
        scope.put("tdx", translator.nativeToWeb(tdx));
        scope.put("tdy", translator.nativeToWeb(tdy));
    }
}
