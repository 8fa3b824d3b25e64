/*
 * Turns a VAST XML string into the VAST model in two passes. readElement walks the pull parser
 * recursively and builds a JSON tree, then Gson maps that tree onto the model classes. The
 * XmlShapes factory reshapes each value whose JSON form does not match its field type. Any failure
 * is logged and gives null instead of an exception.
 */
package com.we.sdk.core.internal.creative.vast.parser;

import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.creative.vast.model.VAST;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

/**
 * Reads VAST XML into the model: the XML becomes JSON (attributes as "@name", text as "#text",
 * child elements by tag name) that Gson maps onto the model's fields.
 */
public class VastParser {
    private static final String TAG = "VastParser";

    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new XmlShapes()).create();

    /**
     * @return the VAST, or null when xml is not VAST
     */
    public static VAST parse(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // Moves to the root start tag past leading whitespace; nextTag throws on other
            // content, and the catch turns that into null.
            parser.nextTag();
            if (!"VAST".equals(parser.getName())) {
                return null;
            }
            // The parser sits on the VAST start tag, so the root's attributes and children become
            // the top-level keys, with no VAST wrapper key.
            return GSON.fromJson(readElement(parser), VAST.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "Failed to parse VAST", e);
            return null;
        }
    }

    /**
     * The element the parser is on, as a string when it has text alone, else as an object; a tag
     * that repeats becomes an array.
     */
    private static JsonElement readElement(XmlPullParser parser) throws Exception {
        JsonObject object = new JsonObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            object.addProperty("@" + parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        // Each START_TAG recurses, and that call returns on its child's END_TAG, so this loop
        // stops only at the current element's own END_TAG.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                JsonElement child = readElement(parser);
                JsonElement existing = object.get(name);
                if (existing == null) {
                    object.add(name, child);
                } else {
                    // A second child with the same tag turns the entry into an array of both, and
                    // a third one appends to it; two Impression elements give Impression: [a, b].
                    JsonArray array = existing.isJsonArray() ? existing.getAsJsonArray() : new JsonArray();
                    if (!existing.isJsonArray()) {
                        array.add(existing);
                        object.add(name, array);
                    }
                    array.add(child);
                }
            } else if (parser.getEventType() == XmlPullParser.TEXT
                    || parser.getEventType() == XmlPullParser.CDSECT) {
                text.append(parser.getText());
            }
        }
        String value = text.toString().trim();
        // An element with no attributes and no children becomes a plain string, which is empty
        // when it has no text either.
        if (object.size() == 0) {
            return new JsonPrimitive(value);
        }
        // Text next to attributes or children goes under #text; a MediaFile with a type attribute
        // and a url text gives {"@type": type, "#text": url}.
        if (!value.isEmpty()) {
            object.addProperty("#text", value);
        }
        return object;
    }

    /**
     * Lets the XML's shapes fit the model's: one element where a list is expected, text where an
     * object is expected (as its "#text"), and an element with attributes where text is expected.
     */
    private static class XmlShapes implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            final Class<? super T> raw = type.getRawType();
            final boolean isList = List.class.isAssignableFrom(raw);
            final boolean isString = raw == String.class;
            // Model classes are recognised by package prefix. Any other type that is not a List or
            // a String gets null here, so Gson uses its usual adapter for it.
            final boolean isModel = raw.getName().startsWith("com.we.sdk.");
            if (!isList && !isString && !isModel) {
                return null;
            }
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement element = elements.read(in);
                    // A single element where a list is expected, such as one Ad, is wrapped in a
                    // one-item array.
                    if (isList && !element.isJsonArray() && !element.isJsonNull()) {
                        JsonArray array = new JsonArray();
                        array.add(element);
                        element = array;
                    } else if (isString && element.isJsonObject()) {
                        JsonElement text = element.getAsJsonObject().get("#text");
                        element = text != null ? text : com.google.gson.JsonNull.INSTANCE;
                    } else if (isModel && element.isJsonPrimitive()) {
                        JsonObject object = new JsonObject();
                        object.add("#text", element);
                        element = object;
                    }
                    return delegate.fromJsonTree(element);
                }
            };
        }
    }
}
