package unnamed;

/** Turns a model (a URI, a URL) into the data to load for it. */
public interface ModelLoader<Model, Data> {

    /** What to load for a model. */
    class LoadData<Data> {
    }

    LoadData<Data> buildLoadData(Model model, int width, int height, Options options);

    boolean handles(Model model);
}
