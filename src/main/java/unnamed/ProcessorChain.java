package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 流水线处理器
 * 
 * 该类实现了一个处理器链，用于将多个处理器串联起来，每个处理器依次处理数据包。
 * 通过实现 Processor 接口，并维护一个处理器列表，可以依次对接收到的数据包进行处理。
 */
public class ProcessorChain implements Processor {
    // 用于存储多个处理器的列表
    public final List<Processor> processors = new ArrayList<>();

    /**
     * 处理数据包方法
     * 
     * 该方法会依次调用链中的每个处理器，对输入的数据包进行处理，并将处理后的数据包返回。
     * 
     * @param packet 输入的数据包
     * @return 处理后的数据包
     * @throws Exception 如果处理过程中发生异常，则抛出异常
     */
    @Override
    public Packet process(Packet packet) throws Exception {
        for (Processor processor : processors) {
            packet = processor.process(packet);  // 依次处理数据包
        }
        return packet;
    }

    /**
     * 添加处理器方法
     * 
     * 该方法允许向处理器链中添加新的处理器，以便在处理数据包时加入这些处理器。
     * 
     * @param processor 要添加的处理器
     */
    public void addProcessor(Processor processor) {
        processors.add(processor);  // 将处理器添加到处理器列表中
    }
}
