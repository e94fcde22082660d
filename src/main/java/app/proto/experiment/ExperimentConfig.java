/*
 * Protocol Buffers lite message with one string field, experimentId_ (field 1), and no accessors.
 * The protobuf runtime drives it through dynamicMethod, which creates instances and builders and
 * supplies the shared default instance and a lazily built parser. The static block must register
 * the default instance before any parsing or building.
 */
package app.proto.experiment;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ExperimentConfig extends
        GeneratedMessageLite<ExperimentConfig, ExperimentConfig.Builder> implements
        MessageLiteOrBuilder {
    private ExperimentConfig() {
        experimentId_ = "";
    }

    public static final int EXPERIMENT_ID_FIELD_NUMBER = 1;

    private String experimentId_;

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ExperimentConfig();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "experimentId_",
                };
                String info =
                        "";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ExperimentConfig> parser = PARSER;
                // Double-checked locking on the class, together with the volatile PARSER field,
                // creates the parser once even when first calls run concurrently.
                if (parser == null) {
                    synchronized (ExperimentConfig.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<ExperimentConfig>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                // Always reports the message as initialized, so the set request below has nothing
                // to store.
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    /**
     * Set in the static block below; Builder's constructor and the parser both depend on it.
     */
    private static final ExperimentConfig DEFAULT_INSTANCE;

    static {
        ExperimentConfig defaultInstance = new ExperimentConfig();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                ExperimentConfig.class, defaultInstance);
    }

    private static volatile Parser<ExperimentConfig> PARSER;

    /**
     * Builder over the default instance; it declares no setters of its own.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ExperimentConfig, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

    }


}
