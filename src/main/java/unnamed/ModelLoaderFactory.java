package unnamed;

/** Makes a ModelLoader, with the loaders that it hands on to. */
public interface ModelLoaderFactory<Model, Data> {

    ModelLoader<Model, Data> build(MultiModelLoaderFactory multiFactory);
}
