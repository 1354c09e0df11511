// Stand-in for the BindingX library's expression (outside code, no served package): the source
// text and the parsed form ("transformed"), a JSON syntax tree of nodes {type, value, children}.
package com.alibaba.android.bindingx.core.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ExpressionPair {
    public final String origin;
    public final String transformed;

    public ExpressionPair(String origin, String transformed) {
        this.origin = origin;
        this.transformed = transformed;
    }

    /** Reads {origin, transformed}; a plain string is taken as the transformed form. */
    public static ExpressionPair from(Object value) {
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            Object transformed = map.get("transformed");
            return new ExpressionPair(map.get("origin") == null ? null : map.get("origin").toString(),
                    transformed == null ? null : transformed.toString());
        }
        return value == null ? null : new ExpressionPair(null, value.toString());
    }

    public Object evaluate(Map<String, Object> scope) throws JSONException {
        return eval(new JSONObject(transformed), scope);
    }

    private static Object eval(JSONObject node, Map<String, Object> scope) throws JSONException {
        String type = node.getString("type");
        JSONArray children = node.optJSONArray("children");
        switch (type) {
            case "NumericLiteral":
                return node.getDouble("value");
            case "StringLiteral":
                return node.getString("value");
            case "BooleanLiteral":
                return node.getBoolean("value");
            case "Identifier":
                if (!scope.containsKey(node.getString("value"))) {
                    throw new IllegalArgumentException("undefined: " + node.getString("value"));
                }
                return scope.get(node.getString("value"));
            case "CallExpression": {
                Object fn = eval(children.getJSONObject(0), scope);
                JSONArray args = children.getJSONObject(1).optJSONArray("children");
                Object[] values = new Object[args == null ? 0 : args.length()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = eval(args.getJSONObject(i), scope);
                }
                return ((JSMath.Function) fn).call(values);
            }
            case "?":
                return truthy(eval(children.getJSONObject(0), scope))
                        ? eval(children.getJSONObject(1), scope) : eval(children.getJSONObject(2), scope);
            case "!":
                return !truthy(eval(children.getJSONObject(0), scope));
            case "&&":
                return truthy(eval(children.getJSONObject(0), scope)) && truthy(eval(children.getJSONObject(1), scope));
            case "||":
                return truthy(eval(children.getJSONObject(0), scope)) || truthy(eval(children.getJSONObject(1), scope));
            default:
                break;
        }
        Object a = eval(children.getJSONObject(0), scope);
        if (children.length() == 1) {
            if ("-".equals(type)) {
                return -number(a);
            }
            if ("+".equals(type)) {
                return number(a);
            }
            throw new IllegalArgumentException("unknown operator " + type);
        }
        Object b = eval(children.getJSONObject(1), scope);
        switch (type) {
            case "+":
                if (a instanceof String || b instanceof String) {
                    return String.valueOf(a) + b;
                }
                return number(a) + number(b);
            case "-":
                return number(a) - number(b);
            case "*":
                return number(a) * number(b);
            case "/":
                return number(a) / number(b);
            case "%":
                return number(a) % number(b);
            case "**":
                return Math.pow(number(a), number(b));
            case ">":
                return number(a) > number(b);
            case "<":
                return number(a) < number(b);
            case ">=":
                return number(a) >= number(b);
            case "<=":
                return number(a) <= number(b);
            case "==":
            case "===":
                return equal(a, b);
            case "!=":
            case "!==":
                return !equal(a, b);
            default:
                throw new IllegalArgumentException("unknown operator " + type);
        }
    }

    private static boolean equal(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return number(a) == number(b);
        }
        return a == null ? b == null : a.equals(b);
    }

    static double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return Double.parseDouble(String.valueOf(value));
    }

    static boolean truthy(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d != 0 && !Double.isNaN(d);
        }
        return value != null && !"".equals(value);
    }
}
