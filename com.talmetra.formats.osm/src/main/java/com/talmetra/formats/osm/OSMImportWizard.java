/*
 * Drives the OSM import wizard. It builds the import page and default terrain-alignment settings,
 * and inserts optional graph and shape alignment pages ahead of the inherited optional pages. On
 * finish it copies every attribute object into the shared parameter map under the keys
 * OSMImportContext reads back. The alignment pages wrap the attributes that newImportPage creates,
 * so that method is expected to have run before addSuplementaryImportPages. Checkboxes on the
 * import page decide which optional pages getNextPage and the show methods let the user reach.
 */
package com.talmetra.formats.osm;

import com.talmetra.ceattribute.wizards.FunctionWizardPage;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.CEModelProvider;
import com.talmetra.cemodel.CEModelUtilities;
import com.talmetra.ceshape.ShapeOperationsUtils;
import com.talmetra.cestreet.algos.GraphCleanupAttributes;
import com.talmetra.cestreet.wizards.CELayerImportWizardWithCleanup;
import com.talmetra.ceui.algos.GraphAlignAttributes;
import com.talmetra.ceui.algos.ShapeAlignAttributes;
import com.talmetra.ceui.wizards.CEAlgoWizardPage;
import com.talmetra.ceui.wizards.CELayerImportWizardPage;

import java.util.Collections;
import java.util.List;

import org.corebounce.lib3d2.IHeightmapAlignable;
import org.corebounce.rcp.Log;
import org.eclipse.jface.wizard.IWizardPage;

public class OSMImportWizard extends CELayerImportWizardWithCleanup<OSMImportParameters>
{ 
    private static final Log LOG = com.talmetra.ceui.Activator.getDefault().log;

    private ShapeAlignAttributes alignShapeAttrs;
    private GraphAlignAttributes alignGraphAttrs;
    private CEAlgoWizardPage<ShapeAlignAttributes> alignShapePage;
    private CEAlgoWizardPage<GraphAlignAttributes> alignGraphPage;
    
    @SuppressWarnings("unchecked")
    public OSMImportWizard()
    {
        super("osm", //$NON-NLS-1$
            createAttributes(), 
            OSMImportParameters.class, 
            I18N.OSM_IMPORT.value());
    }
    
    @Override
    protected void addSuplementaryImportPages()
    {
        alignShapePage = new CEAlgoWizardPage<ShapeAlignAttributes>(alignShapeAttrs, alignShapeAttrs, I18N.ALIGN_SHAPES_ATTR.value());
        alignGraphPage = new CEAlgoWizardPage<GraphAlignAttributes>(alignGraphAttrs, alignGraphAttrs, I18N.ALIGN_GRAPH_ATTR.value());
        // Pages are added shape first, but getNextPage shows the graph page before the shape page.
        addPage(alignShapePage);
        addPage(alignGraphPage);
        super.addSuplementaryImportPages();
    }
    
    @Override
    public boolean supportsHeadlessExecution()
    {
        return false;
    }
    
    @Override
    public boolean performFinish()
    {
        boolean result = false;
        try
        {
            cleanupPage.performFinish();
            // Write the function code
            getParams().put(OSMImporter.OSM_FUNCTION_CODE, FunctionWizardPage.getFunctionCode("osm.ceattr"));
         
            // These keys must match the strings OSMImportContext reads; a mismatch leaves the
            // corresponding attributes null there.
            getParams().put("Cleanup Attributes", cleanupAttrs);
            getParams().put("Generate Bridges Attributes", heightAttr);
            getParams().put("Simplify Graph Attributes", curvesAttr);
            getParams().put("Align Shapes Attributes", alignShapeAttrs);
            getParams().put("Align Graph Attributes", alignGraphAttrs);
            result = super.performFinish();
        }
        catch (Exception e)
        {
            // Any exception, including one from the superclass finish, is logged without a dialog,
            // and the wizard reports false.
            LOG.severeNoDialog(e);
        }
        return result;
    }
    
    @Override
    protected CELayerImportWizardPage<OSMImportParameters> newImportPage() throws Exception, CEModel.UserDoesntWantACoordinateSystemException
    {
        // An alignment layer already in the parameters wins; otherwise the topmost heightmap or a
        // flat-terrain expression is used, and both attribute objects share it.
        Object alignLayer = getParams().get(OSMImporter.OSM_ALIGN_LAYER);
        if (alignLayer == null)
            alignLayer = getDefaultHeightmap();
        
        alignGraphAttrs = new GraphAlignAttributes();
        alignGraphAttrs.setAlignFunction(IHeightmapAlignable.EAlignFunction.PROJECT_ALL);
        alignGraphAttrs.heightmapLayer = alignLayer;
        
        alignShapeAttrs = new ShapeAlignAttributes();
        alignShapeAttrs.setAlignFunction(IHeightmapAlignable.EAlignFunction.TRANSLATE_TO_MIN);
        alignShapeAttrs.heightmapLayer = alignLayer;
        
        return new OSMImportWizardPage(extensions, importer.getTypeLabel(), importer.getImage(), getParams());
    }
    
    /**
     * Default cleanup settings handed to the superclass constructor.
     */
    private static GraphCleanupAttributes createAttributes()
    {
        return new GraphCleanupAttributes(
                false, 
                false, 
                GraphCleanupAttributes.DEFAULT_SNAPPING_H_DIST, 
                1, 
                false, 
                GraphCleanupAttributes.DEFAULT_MERGING_V_DIST, 
                1, 
                true);
    }

    @Override
    protected boolean showCleanupPage()
    {
        // The cast assumes importPage is the OSMImportWizardPage created in newImportPage; its
        // checkbox decides whether the inherited cleanup page is shown.
        return ((OSMImportWizardPage) importPage).cleanupUI.get().getSelection();
    }

    @Override
    protected boolean showHeightPage()
    {
        return ((OSMImportWizardPage) importPage).heightUI.get().getSelection();
    }
    
    @Override
    protected boolean showCurvePage()
    {
        return ((OSMImportWizardPage) importPage).curvesUI.get().getSelection();
    }
    
    @Override
    public IWizardPage getNextPage(IWizardPage page)
    {
        IWizardPage nextPage = page;
        // With both boxes ticked, the order is the import page, the graph page, the shape page,
        // then whatever the superclass puts after the import page. With only shape alignment
        // ticked, the import page leads straight to the shape page.
        boolean alignGraph = ((OSMImportWizardPage) importPage).alignGraphUI.get().getSelection();
        boolean alignShape = ((OSMImportWizardPage) importPage).alignShapesUI.get().getSelection();
        if (alignGraph && (nextPage == importPage))
            return alignGraphPage;
        if (alignShape && ((nextPage == importPage) || (nextPage == alignGraphPage)))
            return alignShapePage;
        // after the align pages, continue as if coming from the import page
        if ((nextPage == alignGraphPage) || (nextPage == alignShapePage))
            nextPage = importPage;
        
        return super.getNextPage(nextPage);
    }
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private Object getDefaultHeightmap()
    {
        CEModel model = CEModelProvider.getDefault().getCurrentModel();
        // With no open model or no heightmap layers, a string expression is returned instead of a
        // layer object.
        if (model != null)
        {
            List layers = ShapeOperationsUtils.getHeightmapLayers(model, model.getVariants().getActiveVariant());  
            if (!layers.isEmpty())
            {
                Collections.sort(layers, CEModelUtilities.CELAYER_CMP);
                // take the topmost
                return layers.get(layers.size() - 1); 
            }
        }            
        // Default to flat terrain
        return "y = 0"; //$NON-NLS-1$
    }
}
