// Stand-in for the host program (teach-pendant host): XStream with the host's type permissions, aliases and conversion strategies.
package com.ur.view.polyscope.persistence;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.io.Reader;
import java.io.Writer;
import java.util.Map;

public class XStreamWrapper {
    private final XStream xstream;
    private final boolean marshalling;

    public XStreamWrapper(XStream xstream, boolean marshalling) {
        this.xstream = xstream;
        this.marshalling = marshalling;
        // The host's own types (tree nodes, programs, joint vectors, points) may appear in any document.
        xstream.allowTypesByWildcard(new String[] {"com.ur.**", "gui.**", "javax.vecmath.*", "javax.swing.tree.*"});
    }

    /** Documents of this class: its class loader and the types of its package (and below) are allowed. */
    public void fromClass(Class<?> type) {
        xstream.setClassLoader(type.getClassLoader());
        xstream.allowTypes(new Class[] {type});
        String name = type.getName();
        if (name.lastIndexOf('.') > 0) {
            xstream.allowTypesByWildcard(new String[] {name.substring(0, name.lastIndexOf('.')) + ".**"});
        }
    }

    public void alias(String name, Class<?> type) {
        xstream.allowTypes(new Class[] {type});
        xstream.alias(name, type);
    }

    public void omitField(Class<?> type, String field) {
        xstream.omitField(type, field);
    }

    public void registerConversionStrategy(ConversionStrategyTemplate<?> strategy) {
        register(strategy);
    }

    private <T> void register(ConversionStrategyTemplate<T> strategy) {
        xstream.allowTypes(new Class[] {strategy.type()});
        xstream.registerConverter(new StrategyConverter<T>(strategy));
        for (Map.Entry<String, Class<? extends T>> alias : strategy.getClassAliases(marshalling).entrySet()) {
            alias(alias.getKey(), alias.getValue());
        }
    }

    public void toXML(Object object, Writer writer) {
        xstream.toXML(object, writer);
    }

    public Object fromXML(Reader reader) {
        return xstream.fromXML(reader);
    }

    private static class StrategyConverter<T> implements Converter {
        private final ConversionStrategyTemplate<T> strategy;

        StrategyConverter(ConversionStrategyTemplate<T> strategy) {
            this.strategy = strategy;
        }

        @SuppressWarnings("rawtypes")
        @Override
        public boolean canConvert(Class type) {
            return type == strategy.type();
        }

        @Override
        public void marshal(Object source, final HierarchicalStreamWriter writer, MarshallingContext context) {
            strategy.marshal(strategy.type().cast(source), new PersistWriter() { });
        }

        @Override
        public Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context) {
            return strategy.unmarshal(new PersistReader() {
                public boolean hasMoreNodes() {
                    return reader.hasMoreChildren();
                }

                public void moveToChildNode() {
                    reader.moveDown();
                }

                public void moveToParentNode() {
                    reader.moveUp();
                }

                public boolean isNode(String name) {
                    return name.equals(reader.getNodeName());
                }

                public int getIntegerValue() {
                    return Integer.parseInt(reader.getValue().trim());
                }

                public Object convertContainedValue(Class<?> type) {
                    return context.convertAnother(null, type);
                }
            });
        }
    }
}
