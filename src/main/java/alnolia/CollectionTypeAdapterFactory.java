/*
 * Builds type adapters for Collection types. create resolves the element type from the generic
 * type and gets that element's adapter from gson, plus an ObjectConstructor for the collection
 * class. CollectionTypeAdapter then maps a JSON array to and from the collection one element at a
 * time.
 */
package alnolia;

import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;

public final class CollectionTypeAdapterFactory implements TypeAdapterFactory {
    public final ConstructorConstructor constructorConstructor;

    public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    public TypeAdapter create(Gson gson, TypeToken typeToken) {
        Type type = typeToken.getType();
        Class rawType = typeToken.getRawType();
        // Non-collection types such as a Map or a String get null instead of an adapter.
        if (!Collection.class.isAssignableFrom(rawType)) {
            return null;
        }
        // For List<String> the element type is String, and its adapter handles each item.
        Type elementType = $Gson$Types.getCollectionElementType(type, rawType);
        TypeAdapter elementAdapter = gson.getAdapter(TypeToken.get(elementType));
        return new CollectionTypeAdapter(gson, elementType, elementAdapter, this.constructorConstructor.get(typeToken));
    }

    public static final class CollectionTypeAdapter extends TypeAdapter {
        public final ObjectConstructor objectConstructor;
        public final TypeAdapter elementTypeAdapter;

        public CollectionTypeAdapter(Gson gson, Type type, TypeAdapter elementAdapter, ObjectConstructor objectConstructor) {
            this.elementTypeAdapter = new TypeAdapterWrapper(gson, elementAdapter, type);
            this.objectConstructor = objectConstructor;
        }

        @Override
        public void write(JsonWriter out, Object object) {
            writeCollection(out, (Collection) object);
        }

        @Override
        public Collection read(JsonReader in) {
            // A JSON null is consumed and gives null, not an empty collection. Otherwise
            // objectConstructor supplies a new collection on every call, and it is filled in array
            // order.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            Collection construct = (Collection) objectConstructor.construct();
            in.beginArray();
            while (in.hasNext()) {
                construct.add(elementTypeAdapter.read(in));
            }
            in.endArray();
            return construct;
        }

        public void writeCollection(JsonWriter out, Collection object) {
            // A null collection writes JSON null, matching what read accepts.
            if (object == null) {
                out.nullValue();
                return;
            }
            out.beginArray();
            Iterator it = object.iterator();
            while (it.hasNext()) {
                elementTypeAdapter.write(out, it.next());
            }
            out.endArray();
        }
    }
}
