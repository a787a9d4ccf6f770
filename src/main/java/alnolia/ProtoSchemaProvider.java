/*
 * Builds a ProtoSchema for a message class. It first looks up the class's MessageDescription from
 * a MessageInfoSource. It then picks lite or full helper objects for that class, based on whether
 * the class extends LiteMessage and on its syntax. The default constructor combines
 * generated-message lookup with a descriptor-based factory, loaded by reflection when it is
 * present.
 */
package alnolia;

public final class ProtoSchemaProvider implements SchemaSource {
    /**
     * Shared fallback returned whenever the reflective descriptor factory cannot be loaded.
     */
    public static final MessageInfoSource fallbackFactory = new FallbackMessageInfoSource();
    public final MessageInfoSource messageInfoFactory;

    public ProtoSchemaProvider() {
        // Lookups go first to GeneratedMessageInfoSource, then to the reflectively found factory
        // or the fallback.
        this(new CompositeMessageInfoSource(GeneratedMessageInfoSource.getInstance(), getDefaultFactory()));
    }

    public ProtoSchemaProvider(MessageInfoSource source) {
        this.messageInfoFactory = (MessageInfoSource) Checks.notNull(source, "messageInfoFactory");
    }

    public static boolean isProto3(MessageDescription info) {
        return info.syntax() == LiteMessage.Syntax.PROTO3;
    }

    public static MessageInfoSource getDefaultFactory() {
        try {
            // Loads the descriptor factory by name, so this code has no compile-time dependency on
            // it. Any exception, such as the class being absent, yields fallbackFactory instead.
            return (MessageInfoSource) Class.forName("com.google.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance", null).invoke(null, null);
        } catch (Exception unused) {
            return fallbackFactory;
        }
    }

    /**
     * Message sets are checked first and take precedence over the proto3 check. Lite classes get
     * lite helpers and others full ones. Outside message sets, only non-proto3 messages receive an
     * extension support object; proto3 ones pass null, and full proto3 uses
     * fullFieldsNoExtensions.
     */
    @Override
    public final ProtoSchema createSchema(Class cls) {
        // Validates cls before the info lookup, so invalid classes never reach the message info
        // source.
        SchemaSupport.checkMessageClass(cls);
        MessageDescription info = this.messageInfoFactory.infoFor(cls);
        if (info.isMessageSet()) {
            if (LiteMessage.class.isAssignableFrom(cls)) {
                return MessageSetSchemas.create(SchemaSupport.liteFields(), ExtensionSupport.lite(), info.defaultInstance());
            }
            return MessageSetSchemas.create(SchemaSupport.fullFields(), ExtensionSupport.full(), info.defaultInstance());
        }
        if (LiteMessage.class.isAssignableFrom(cls)) {
            if (!isProto3(info)) {
                return MessageSchemas.create(cls, info, InstanceFactories.lite(), ListSupport.lite(), SchemaSupport.liteFields(), ExtensionSupport.lite(), MapSupport.lite());
            }
            return MessageSchemas.create(cls, info, InstanceFactories.lite(), ListSupport.lite(), SchemaSupport.liteFields(), null, MapSupport.lite());
        }
        if (!isProto3(info)) {
            return MessageSchemas.create(cls, info, InstanceFactories.full(), ListSupport.full(), SchemaSupport.fullFields(), ExtensionSupport.full(), MapSupport.full());
        }
        return MessageSchemas.create(cls, info, InstanceFactories.full(), ListSupport.full(), SchemaSupport.fullFieldsNoExtensions(), null, MapSupport.full());
    }
}
