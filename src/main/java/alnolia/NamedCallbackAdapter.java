/*
 * Adapts a name and a NamedComponents.Factory to InstanceFactory. newInstance forwards both,
 * together with the given DependencyContainer, to NamedComponents.create. The static create is a
 * shorthand for the constructor.
 */
package alnolia;

public final class NamedCallbackAdapter implements InstanceFactory {

    public final String name;
    public final NamedComponents.Factory factory;

    public NamedCallbackAdapter(String name, NamedComponents.Factory passedFactory) {
        this.name = name;
        factory = passedFactory;
    }

    public static InstanceFactory create(String name, NamedComponents.Factory passedFactory) {
        return new NamedCallbackAdapter(name, passedFactory);
    }

    @Override
    public Object newInstance(DependencyContainer item) {
        return NamedComponents.create(name, factory, item);
    }
}
