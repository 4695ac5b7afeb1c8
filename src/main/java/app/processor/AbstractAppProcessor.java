package app.processor;

import javax.annotation.processing.AbstractProcessor;

/**
 * Shared base class for the annotation processors in this package.
 */
public abstract class AbstractAppProcessor extends AbstractProcessor {

    // 信息获取
    public String annotationName = null;
}
