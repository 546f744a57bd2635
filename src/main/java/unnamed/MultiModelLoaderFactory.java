package unnamed;

/** The loaders registered with the image loader, looked up by model and data class. */
public interface MultiModelLoaderFactory {

    <Model, Data> ModelLoader<Model, Data> build(Class<Model> modelClass, Class<Data> dataClass);
}
