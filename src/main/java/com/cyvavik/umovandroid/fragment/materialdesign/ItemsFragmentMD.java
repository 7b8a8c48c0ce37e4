package com.cyvavik.umovandroid.fragment.materialdesign;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionExecuteItemFragment;
import com.cyvavik.umovandroid.action.ActionExecuteItemsGroupMD;
import com.cyvavik.umovandroid.action.ActionExecuteMasterGroupMD;
import com.cyvavik.umovandroid.action.ActionManageCollectedItemsViewMode;
import com.cyvavik.umovandroid.action.ActionRestartAppAfterAndroidRestoreContext;
import com.cyvavik.umovandroid.action.ActionSelectItemGroupMD;
import com.cyvavik.umovandroid.action.ActionSelectMasterGroup;
import com.cyvavik.umovandroid.action.ActionShowMasterGroupsMD;
import com.cyvavik.umovandroid.action.ActionShowSubgroupsMD;
import com.cyvavik.umovandroid.adapter.materialdesign.ItemsAdapterForRecyclerViewMD;
import com.cyvavik.umovandroid.adapter.materialdesign.ItemsAdapterForViewPagerMD;
import com.cyvavik.umovandroid.component.materialdesign.SubgroupsHorizontalScrollView;
import com.cyvavik.umovandroid.listener.ItemsLoadListener;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MasterGroupService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.ProcessingDialog;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItemsMD;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("InflateParams")
public class ItemsFragmentMD extends Fragment implements ItemsLoadListener {

    // Variáveis utilizadas pela view dos itens
    private ActivityItemsMD activity;
    private View rootView;
    private LinearLayout masterGroupContainer;
    private ImageView masterGroupIcon, masterGroupStatus;
    private TextView masterGroupDescription;
    private LinearLayout searchMessageContainer;
    private ImageView clearFilterButton, filterImage;
    private TextView filterMessage;
    private ImageView priorGroupButton, nextGroupButton;
    private LinearLayout subgroupsContainer;
    private SubgroupsHorizontalScrollView subgroupsScrollView;
    private RecyclerView itemsRecyclerView;
    private ItemsAdapterForRecyclerViewMD recyclerViewAdapter;
    private ItemsAdapterForViewPagerMD viewPagerAdapter;
    private TextView allSubgroupsButton;

    // Variáveis referentes ao processamento da tela
    private CustomThemeService customThemeService;
    private ItemService itemService;
    private Section section;
    private SystemParameters systemParameters;
    private List<Item> items;
    private ProcessingDialog processingDialog;
    private TextView noItemMessageView;
    private Field readOnlySectionField, editableNumericTextField, editableLogicField;
    private boolean mustExecuteExpression, masterGroupShown, subgroupsShown;

    /**
     * Cria o adaptador dos itens para o recycler view e view pager com uma lista vazia e
     * inicia o carregamento dos itens conforme o grupo de itens atual.
     *
     * @param currentTask tarefa atual usada no carregamento dos itens
     */
    private void createItemsAdapterAndStartLoadItems(boolean selectable, Task currentTask) {

        final ItemGroup currentItemGroup = TaskExecutionManager.getInstance().getCurrentItemGroup();

        // A fresh empty list is created here and shared by both adapters. Later batches from
        // onItemsLoaded are appended to this exact instance.
        items = new ArrayList<Item>();

        recyclerViewAdapter = new ItemsAdapterForRecyclerViewMD(getActivity(), items, section,
                selectable, this, null, readOnlySectionField, editableNumericTextField,
                editableLogicField, mustExecuteExpression);

        viewPagerAdapter = new ItemsAdapterForViewPagerMD(getActivity().getSupportFragmentManager(),
                getActivity(), items, section, selectable, this);

        // Loading runs asynchronously and reports back through this fragment's ItemsLoadListener
        // callbacks: begin, then loaded batches, then finished.
        itemService.startLoadOfItemsForList(this, section, currentItemGroup, currentTask,
                TaskExecutionManager.getInstance());

    }

    /**
     * Cria os adaptadores usando a lista de itens já carregada pela pesquisa ou pelos coletados.
     */
    private void createItemsAdapterFromSearchOrCollected(boolean selectable){


        recyclerViewAdapter = new ItemsAdapterForRecyclerViewMD(getActivity(), items, section,
                selectable, this, null, readOnlySectionField, editableNumericTextField
                , editableLogicField, mustExecuteExpression);

        viewPagerAdapter = new ItemsAdapterForViewPagerMD(getActivity().getSupportFragmentManager(),
                getActivity(), items, section, selectable, this);

    }

    /**
     * Cria o objeto do {@link ProcessingDialog} que será utilizado para mostrar o diálogo de loading
     * durante o processamento dos itens na lista.
     */
    private void createProcessingDialog(){

        processingDialog = new ProcessingDialog(getActivity());
        processingDialog.setMode(ProcessingDialog.MODE_PROCESSING);

    }

    /**
     * Desabilita o botão para próximo grupo
     */
    private void disableNextGroup(){
        // Alpha 126 of 255 gives roughly half opacity for a disabled arrow, and removing the
        // listener makes it inert. Alpha 255 restores full opacity when the arrow is enabled.
        nextGroupButton.setImageAlpha(126);
        nextGroupButton.setOnClickListener(null);
    }

    /**
     * Desabilita os botões do grupo anterior e próximo grupo
     */
    private void disablePriorAndNextGroup(){
        disablePriorGroup();
        disableNextGroup();
    }

    /**
     * Desabilita o botão para o grupo anterior
     */
    private void disablePriorGroup() {
        priorGroupButton.setImageAlpha(126);
        priorGroupButton.setOnClickListener(null);
    }

    /**
     * Habilita o botão de próximo grupo, passando como parâmetro qual a posição e o
     * grupo no qual será selecionado.
     */
    private void enableNextGroup(){
        nextGroupButton.setImageAlpha(255);
        // The position and the group are both worked out when the listener is built. If the
        // current master group changes afterwards, loadMasterGroups must run again to rebuild
        // them.
        nextGroupButton.setOnClickListener(new ActionSelectMasterGroup(getActivity(),getGroupPositionFromList(true),
                getGroupFromList(true), true));
    }

    /**
     * Habilita o botão de grupo anterior, passando como parâmetro qual a posição e o
     * grupo no qual será selecionado.
     */
    private void enablePriorGroup(){
        priorGroupButton.setImageAlpha(255);
        priorGroupButton.setOnClickListener(new ActionSelectMasterGroup(getActivity(),getGroupPositionFromList(false),
                getGroupFromList(false), true));

    }

    /**
     * Monta o texto com as tags selecionadas para exibir na mensagem do filtro.
     */
    private String getFormattedSelectedItemsTags(){

        // The result starts with a space so it can be appended straight after the message text.
        // Tags ["a","b"] give " 'a', 'b'", and an empty tag set gives " ".
        StringBuilder tags = new StringBuilder(" ");

        Iterator<String> iterator = TaskExecutionManager.getInstance()
                .getSelectedItemsTags().iterator();

        while (iterator.hasNext()){

            String tagValue = iterator.next();

            // Coloca a vírgula para separar as values das tags
            if (iterator.hasNext()){

                tags.append("'" + tagValue + "', ");

            }else{

                tags.append("'" + tagValue + "'");

            }
        }// End while

        return tags.toString();

    }

    /**
     * Retorna o grupo na lista que será selecionado conforme o parâmetro a seguir ser true
     * para trazer o próximo item, ou false, para retornar o item anterior na lista.
     */
    private MasterGroup getGroupFromList(boolean next){

        List<MasterGroup> masterGroupList;
        MasterGroup currentMasterGroup = TaskExecutionManager.getInstance()
                .getCurrentMasterGroup();

        masterGroupList = TaskExecutionManager.getInstance().getAllGroups();

        for (int index = 0; index < masterGroupList.size(); index++){

            if(currentMasterGroup.getId() == masterGroupList.get(index).getId()){

                // The caller must make sure a neighbour exists (through hasNextGroup or
                // hasPriorGroup) before calling. For the first or last group, index-1 or index+1
                // falls outside the list. The result is null only when the current group's id is
                // not in the list.
                return next ? masterGroupList.get(index+1) : masterGroupList.get(index-1);

            }
        }

        return null;
    }

    /**
     * Carrega a posição do grupo referente a um grupo que será selecionado. Segue a
     * mesma lógica do {@link ItemsFragmentMD#getGroupFromList(boolean)}, ou seja, caso seja
     * true, refere-se ao próximo grupo na lista, se false para o anterior.
     */
    private int getGroupPositionFromList(boolean next) {

        List<MasterGroup> masterGroupList;
        MasterGroup currentMasterGroup = TaskExecutionManager.getInstance()
                .getCurrentMasterGroup();

        masterGroupList = TaskExecutionManager.getInstance().getAllGroups();

        for (int index = 0; index < masterGroupList.size(); index++){

            if(currentMasterGroup.getId() == masterGroupList.get(index).getId()){

                // This mirrors getGroupFromList: it returns the neighbour's index, or 0 when the
                // current id is not found. Example: the current group at index 2 gives 3 for next
                // and 1 for prior.
                return next ? index+1 : index-1;
            }
        }

        return 0;
    }

    /**
     * Verifica se possui algum próximo grupo.
     */
    private boolean hasNextGroup() {

        MasterGroup currentMasterGroup = TaskExecutionManager.getInstance()
                .getCurrentMasterGroup();

        // Groups are compared by id, not by reference. The group list must not be empty, or the
        // get on size()-1 fails.
        MasterGroup lastGroup = TaskExecutionManager.getInstance().getAllGroups()
                .get(TaskExecutionManager.getInstance().getAllGroups().size()-1);

        return currentMasterGroup.getId() == lastGroup.getId() ? false : true;
    }

    /**
     * Verifica se possui algum grupo prior, ou seja, anterior.
     */
    private boolean hasPriorGroup() {

        MasterGroup currentMasterGroup = TaskExecutionManager.getInstance()
                .getCurrentMasterGroup();
        // Like hasNextGroup, this needs a non-empty group list and compares ids.
        MasterGroup firstGroup = TaskExecutionManager.getInstance().getAllGroups().get(0);

        return currentMasterGroup.getId() == firstGroup.getId() ? false : true;
    }

    /**
     * Marca o master group selecionado e os subgrupos como ocultos
     */
    private void hideMasterAndItemGroup(){

        masterGroupShown = false;
        subgroupsShown = false;
    }

    /**
     * Carrega o último grupo e subgrupo selecionado na seção.
     */
    private void loadLastMasterAndItemGroupSelected() {

        TaskExecutionManager.getInstance().setCurrentMasterGroup(section.getLastMasterGroupSelected());
        TaskExecutionManager.getInstance().setCurrentItemGroup(section.getLastItemGroupSelected());

    }

    /**
     * Carrega a lista de subgrupos no horizontal scroll view.
     *
     * @param subgroupsList
     */
    private void loadSubgroupsHorizontalScrollView(List<ItemGroup> subgroupsList) {

        manageAllSubgroupsButton(subgroupsList);

        subgroupsShown = true;
        // The strip is released before it is refilled, so a repeated load does not stack views
        // from the previous group.
        subgroupsScrollView.release();

        subgroupsScrollView.setList(subgroupsList);
        for (ItemGroup group : subgroupsScrollView.getList()) {

            subgroupsScrollView.addViewOnUMovHorizontalScrollViewAndActionForEachView(new ActionSelectItemGroupMD(this.getActivity(), this, group), group.getId());
            // Only the entry whose id equals the current item group's id is drawn as selected.
            // This needs a non-null current item group.
            subgroupsScrollView.setImageAndDescription(group, (TaskExecutionManager.getInstance().getCurrentItemGroup().getId() == group.getId()));

        }
    }

    /**
     * Mostra o {@link #allSubgroupsButton}, que abre a lista com todos os subgrupos, quando há
     * mais subgrupos do que cabem na tela; caso contrário, esconde o botão.
     *
     * @param subgroupsList
     */
    private void manageAllSubgroupsButton(List<ItemGroup> subgroupsList){

        // The "all" button appears only for four or more subgroups. Three or fewer are shown in
        // the strip alone.
        if(subgroupsList.size() > 3){

            // Caso tenham mais de três subgrupos, mostra o botão todos
            allSubgroupsButton.setVisibility(View.VISIBLE);
            allSubgroupsButton.setOnClickListener(new ActionShowSubgroupsMD(getActivity(), subgroupsList));

        }else{

            allSubgroupsButton.setVisibility(View.GONE);

        }
    }

    /**
     * Verifica se a activity foi restaurada pelo Android.
     */
    private boolean isActivityRestoredByAndroid(Bundle savedInstanceState){

        if(savedInstanceState != null){

            return true;

        }

        return false;
    }

    /**
     * Reinicia o aplicativo com o agente atual e finaliza a activity.
     */
    private void restartApp(){

        Agent agent = new AgentService(getActivity()).getCurrentAgent();
        new ActionRestartAppAfterAndroidRestoreContext(getActivity(), agent).executeOnCurrentThread();
        getActivity().finish();
    }

    /**
     * Rola a lista até o último item selecionado.
     */
    private void setLastSelectedIndex() {
        itemsRecyclerView.scrollToPosition(TaskExecutionManager.getInstance().getIndexOfLastSelectedItem());
    }

    /**
     * Informa à activity se existem históricos na seção atual.
     */
    private void setThereAreHistoricals(){

        if(FieldHistoricalService.thereAreHistoricalsFromSection(section, TaskExecutionManager.getInstance())){

            activity.setThereAreHistoricals(true);

        }else{

            activity.setThereAreHistoricals(false);

        }
    }

    /**
     * Mostra ou esconde o botão que limpa o filtro dos itens, conforme o modo de itens
     * coletados da seção e o modo de exibição atual.
     */
    private void showOrHideClearItemFilter(){

        TaskExecutionManager dataSession = TaskExecutionManager.getInstance();

        // The clear button is hidden only when both the section's collected-items mode and the
        // current display mode are 2. In that case there is no unfiltered view to return to.
        if (section.getCollectedItemsMode() == 2 && dataSession.getModeShowItems() == 2) {

            clearFilterButton.setVisibility(View.GONE);

        } else {

            clearFilterButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Exibe o recycler view
     */
    private void showRecyclerViewAndHideViewPager(){

        itemsRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Remove o filtro da lista de itens e recarrega os itens conforme o modo de itens
     * coletados da seção.
     */
    public void clearItemFilter() {

        // Fecha a pesquisa conforme o modo de exibição atual
        switch (TaskExecutionManager.getInstance().getModeShowItems()) {
            case 1:

                // Mode 1 also clears the stored search text. Mode 3 clears the selected tags.
                // Modes 2 and 5 only close the search layout.
                TaskExecutionManager.getInstance().clearValueToFindOnItemsSearch();
                closeAndClearMaterialDesignSearchLayout();

                break;

            case 3:

                activity.closeMaterialDesignSearchLayout();
                TaskExecutionManager.getInstance().setSelectedItemsTags(null);

                break;

            case 2:
                activity.closeMaterialDesignSearchLayout();

                break;

            case 5:

                activity.closeMaterialDesignSearchLayout();


                break;
        }// End switch

        setThereAreHistoricals();

        searchMessageContainer.setVisibility(View.GONE);

        // Carrega apenas os items coletados
        if (section.getCollectedItemsMode() == 2){

            // Sections whose collected-items mode is 2 go back to view mode 2 and the
            // collected-items action, instead of the full group list.
            TaskExecutionManager.getInstance().setModeShowItems(2);
            new ActionManageCollectedItemsViewMode(getActivity(), this, ActionManageCollectedItemsViewMode.MODE_COLLECTED_ITEMS).execute();

        } else {

            TaskExecutionManager.getInstance().setModeShowItems(0);

            // The saved groups are restored before the master groups are loaded, so the header and
            // the actions refer to the selection made before filtering.
            loadLastMasterAndItemGroupSelected();
            loadMasterGroups(true);

        }
    }

    /**
     * Fecha a pesquisa de texto
     */
    public void closeAndClearMaterialDesignSearchLayout(){
        activity.closeAndClearMaterialDesignSearchLayout();
    }

    /**
     * Esconde a mensagem de nenhum item na tela
     */
    public void hideNoItemsMessage(){

        noItemMessageView.setVisibility(View.GONE);

    }

    /**
     * Usa a lista recebida quando vem do resultado de um filtro; caso contrário, inicia o
     * carregamento dos itens conforme o grupo atual.
     *
     * @param fromFilterResult
     * @param listQuery
     */
    public void loadItems(boolean fromFilterResult, List<Item> listQuery){

        // Group and subgroup visibility is applied from the flags as they stand now.
        // loadResultFromItemsFilter clears both flags first, so a filter result hides both
        // containers.
        showOrHideGroupsAndSubgroups();
        boolean selectable = !section.isExecuteItemOnlyBySearch();

        if(fromFilterResult){

            hideNoItemsMessage();
            // The filter result list becomes the backing list itself, not a copy. Any later
            // onItemsLoaded batch would be appended to it.
            items = listQuery;
            createItemsAdapterFromSearchOrCollected(selectable);

        }else{

            // The non-filter path starts an asynchronous load with the current task. Items show up
            // later through the load callbacks.
            createItemsAdapterAndStartLoadItems(selectable, TaskExecutionManager.getInstance().getCurrentTask());

        }

        // Seta a lista de items na sessão estática do sistema
        TaskExecutionManager.getInstance().setItems(items);

        showItemsAsListGridOrOnlyOneItem();

    }

    /**
     * Exibe o grupo mestre atual com seus botões de navegação e, se pedido, executa a ação do
     * grupo mestre.
     *
     * @param executeActions flag para executar ou não a ação do grupo mestre
     */
    public void loadMasterGroups(boolean executeActions){

        searchMessageContainer.setVisibility(View.GONE);

        // With no current master group, only the flag is cleared. The master group action below
        // still runs when executeActions is true.
        if (TaskExecutionManager.getInstance().getCurrentMasterGroup() == null) {

            masterGroupShown = false;

        }else{

            masterGroupShown = true;

            if(TaskExecutionManager.getInstance().isUsingMasterGroupList()){

                // The prior and next arrows are enabled only when a master group list is in use.
                // They are enabled separately, so the first and last groups each get one dimmed
                // arrow.
                if(hasPriorGroup()){

                    enablePriorGroup();

                }else{

                    disablePriorGroup();

                }

                if(hasNextGroup()){

                    enableNextGroup();

                }else{

                    disableNextGroup();
                }

                masterGroupContainer.setOnClickListener(new ActionShowMasterGroupsMD(getActivity()));

            }else{

                disablePriorAndNextGroup();
            }

            MasterGroup currentMasterGroup = TaskExecutionManager.getInstance().getCurrentMasterGroup();
            new MasterGroupService(getContext()).manageStatusIcon(section, currentMasterGroup,
                    new FieldHistoricalService(getContext()), masterGroupStatus);
            new MultimediaLinksService(getActivity()).setImageByUrlOrDefaultImage(
                    systemParameters.getUrlMasterGroupImageDefault(), currentMasterGroup.getUrlIconDownload(),
                    masterGroupIcon, false, 0, 0, 0);

            masterGroupDescription.setText(currentMasterGroup.getDescription());
            masterGroupDescription.setTextColor(ColorStateList.valueOf(customThemeService.getCustomTheme().getComponentsPrimaryColor()));

        }

        // The master group action runs even when no master group is set.
        if(executeActions) {
            ActionExecuteMasterGroupMD actionExecuteMasterGroupMD = new ActionExecuteMasterGroupMD(this.getActivity(), this);
            actionExecuteMasterGroupMD.execute(true);
        }
    }

    /**
     * Exibe o resultado de um filtro ou pesquisa de itens, com a mensagem correspondente ao
     * modo de exibição atual.
     *
     * @param itemsFilterResult
     */
    public void loadResultFromItemsFilter(DataResult<Item> itemsFilterResult) {

        hideMasterAndItemGroup();

        // Ajusta o ícone e a mensagem conforme o modo de exibição atual
        switch (TaskExecutionManager.getInstance().getModeShowItems()) {

            case 1:

                filterImage.setImageResource(R.drawable.icon_search_gray);
                setThereAreHistoricals();
                filterMessage.setText(getActivity().getResources().getString(R.string.searchResultMessage) + " '" + TaskExecutionManager.getInstance().getValueToFindOnItemsSearch() + "'");

                break;

            case 3:

                filterImage.setImageResource(R.drawable.icon_filter_gray);
                setThereAreHistoricals();
                filterMessage.setText(getActivity().getResources().getString(R.string.filterResultMessage) + getFormattedSelectedItemsTags());

                break;

            case 4:

                filterImage.setImageResource(R.drawable.icon_filter_gray);
                filterMessage.setText(getActivity().getString(R.string.notCollectedItems));
                activity.setThereAreHistoricals(false);

                break;

            case 2:

                filterImage.setImageResource(R.drawable.icon_filter_gray);
                filterMessage.setText(LanguageService.getValue(getActivity(), "general.collectedItems"));
                activity.setThereAreHistoricals(false);

                break;

            case 5:

                filterImage.setImageResource(R.drawable.icon_filter_gray);
                setThereAreHistoricals();
                filterMessage.setText(getActivity().getResources().getString(R.string.featuredItems));

                break;
        }

        // The adapter is detached before loadItems builds new adapters, so stale items are not
        // shown in between.
        itemsRecyclerView.setAdapter(null);

        searchMessageContainer.setVisibility(View.VISIBLE);

        showOrHideClearItemFilter();
        loadItems(true, itemsFilterResult.getQueryResult());

    }

    /**
     * Guarda o grupo e subgrupo atuais na seção e carrega os subgrupos do grupo mestre atual no
     * horizontal scroll view; se pedido, executa a ação do subgrupo.
     */
    public void loadSubgroups(boolean executeActions) {

        // The current master group and item group are saved into the section before the subgroups
        // are shown. clearItemFilter restores them from there.
        setLastMasterAndItemGroupSelected();
        if(TaskExecutionManager.getInstance().isUsingGroupList()) {

            // When group lists are not in use, a lone current item group is still shown as a
            // single-entry strip. With no current item group, the strip is hidden.
            loadSubgroupsHorizontalScrollView(TaskExecutionManager.getInstance().getCurrentItemGroupsFromCurrentMasterGroup());

        }else if(TaskExecutionManager.getInstance().getCurrentItemGroup() != null){

            List<ItemGroup> subgroups = new ArrayList<ItemGroup>();
            subgroups.add(TaskExecutionManager.getInstance().getCurrentItemGroup());
            loadSubgroupsHorizontalScrollView(subgroups);

        }else{

            subgroupsShown = false;

        }

        if(executeActions) {
            new ActionExecuteItemsGroupMD(getActivity(), this).execute(true);
        }

    }

    /**
     * Caso a activity tenha sido restaurada pelo Android, reinicia o aplicativo. Caso contrário,
     * infla o {@link #rootView}, inicializa as views e os serviços usados pela tela.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A non-null saved state means Android recreated the fragment. The app is restarted
        // instead of being rebuilt from the static session, and no views are inflated.
        if(isActivityRestoredByAndroid(savedInstanceState)){

            restartApp();

        }else{

            activity = (ActivityItemsMD) getActivity();

            // The view is inflated once here, without a parent, and onCreateView hands back this
            // same instance.
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.items_fragment_material_design, null);

            masterGroupContainer = (LinearLayout) rootView.findViewById(R.id.groupContainer);
            masterGroupIcon = (ImageView) rootView.findViewById(R.id.groupIcon);
            masterGroupStatus = (ImageView) rootView.findViewById(R.id.groupStatus);
            masterGroupDescription = (TextView) rootView.findViewById(R.id.groupDescription);
            searchMessageContainer = (LinearLayout) rootView.findViewById(R.id.itemsSearchMessageContainer);
            clearFilterButton = (ImageView) searchMessageContainer.findViewById(R.id.clearItemFilter);
            filterImage = (ImageView) rootView.findViewById(R.id.imageSearchOrCollectedItems);
            filterMessage = (TextView) rootView.findViewById(R.id.itemsFilterMessage);
            priorGroupButton = (ImageView) rootView.findViewById(R.id.priorGroup);
            nextGroupButton = (ImageView) rootView.findViewById(R.id.nextGroup);
            subgroupsContainer = (LinearLayout) rootView.findViewById(R.id.subgroupContainer);
            subgroupsScrollView = (SubgroupsHorizontalScrollView) rootView.findViewById(R.id.uMovHorizontalScrollView);
            allSubgroupsButton = (TextView) rootView.findViewById(R.id.allSubgroups);
            itemsRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewItems);
            noItemMessageView = (TextView) rootView.findViewById(R.id.noItemMessage);

            systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
            customThemeService = new CustomThemeService(getActivity());
            itemService = new ItemService(getActivity());
            section = TaskExecutionManager.getInstance().getCurrentSection();

            createProcessingDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is null only after a restart from restored state. Returning null then shows no
        // view while the activity finishes.
        if (rootView!= null) {

            activity.configureWithSection(section);
            activity.setSectionFragmentForItemsAndTasksSearchManagerMD(this);

            setThereAreHistoricals();

            ActionExecuteItemFragment actionExecuteItemFragment = new ActionExecuteItemFragment(getActivity(), this);
            actionExecuteItemFragment.setActionFromMasterGroupNavigation(activity.getActionFromMasterGroupNavigation());
            // Loading of the items screen begins from the action started here, every time the view
            // is created.
            actionExecuteItemFragment.execute(true);

            return rootView;

        }else {

            return null;
        }
    }

    /**
     * Responsável por mostrar o Dialog de loading.
     */
    @Override
    public void onItemsLoadBegin() {
        // The dialog is shown through the main looper because the load listener may be called off
        // the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                processingDialog.show();

            }
        });
    }

    /**
     * Responsável por fechar o dialog de loading e mostrar ou esconder a mensagem de nenhum item.
     */
    @Override
    public void onItemsLoadFinished() {
        // This runs on the main looper after any onItemsLoaded posts queued before it, so the
        // empty check sees every batch delivered up to that point.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                processingDialog.dismiss();
                // An empty result also clears the stored incomplete section, subgroup and item
                // state. A non-empty result instead scrolls back to the last selected item and
                // refreshes the historicals flag.
                if (items.isEmpty()){

                    showNoItemsMessage();

                    ExecutionStateService executionStateService = new ExecutionStateService(getActivity());
                    executionStateService.clearIncompleteSectionSubgroupAndItemInformation();


                } else {

                    hideNoItemsMessage();
                    setLastSelectedIndex();

                    boolean thereAreHistoricals = FieldHistoricalService.thereAreHistoricalsFromSection(section
                            , TaskExecutionManager.getInstance());
                    activity.setThereAreHistoricals(thereAreHistoricals);

                }
            }
        });
    }

    /**
     * Responsável por adicionar os items recebidos na lista de itens e
     * avisar aos adapters que os items foram modificados.
     * @param moreItems
     */
    @Override
    public void onItemsLoaded(List<Item> moreItems) {
        // Loads can report from a background thread, so the list change and the adapter
        // notifications are posted to the main looper. Adapters must only see their data change on
        // the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());

        // This is a final copy of the parameter so the anonymous Runnable can capture it.
        final List<Item> loadedItems = moreItems;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // This appends to the same list instance that both adapters were built with, so
                // one notify per adapter is enough to show each batch. If items were replaced by a
                // new list instead, the adapters would keep showing the old one.
                items.addAll(loadedItems);
                recyclerViewAdapter.notifyDataSetChanged();
                viewPagerAdapter.notifyDataSetChanged();
                processingDialog.dismiss();
            }
        });
    }

    /**
     * Responsável por atualizar a lista de itens na tela.
     */
    public void refreshItemsList(){
        // Refreshing does nothing until an adapter is attached. Between a filter result and the
        // next loadItems call, the adapter is null.
        if (null != itemsRecyclerView.getAdapter())
            itemsRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Remove o valor da expressão do cache do adapter
     *
     * @param expressionId
     */
    public void removeValueExpressionFromCache(long expressionId){

        if (itemsRecyclerView.getAdapter() != null){

            ((ItemsAdapterForRecyclerViewMD) itemsRecyclerView.getAdapter()).removeValueExpressionFromCache(expressionId);

        }
    }

    /**
     * These setters must be called before loadItems, because their values are passed to the
     * adapter only when it is built.
     */
    public void setEditableLogicFieldToShowOnListItems(Field editableLogicField) {
        this.editableLogicField = editableLogicField;
    }

    public void setEditableNumericTextFieldToShowOnListItems(Field editableNumericTextField) {
        this.editableNumericTextField = editableNumericTextField;
    }

    /**
     * Guarda na seção o grupo e subgrupo atualmente selecionados
     */
    public void setLastMasterAndItemGroupSelected(){

        section.setLastMasterGroupSelected(TaskExecutionManager.getInstance().getCurrentMasterGroup());
        section.setLastItemGroupSelected(TaskExecutionManager.getInstance().getCurrentItemGroup());

    }

    public void setMustExecuteExpressionOnItemsList(boolean mustExecuteExpression) {
        this.mustExecuteExpression = mustExecuteExpression;
    }

    public void setReadOnlySectionFieldToShowOnListItems(Field readOnlySectionField) {
        this.readOnlySectionField = readOnlySectionField;
    }

    /**
     * Configura o recycler view para exibir os itens em lista, grade ou banner conforme a seção
     */
    public void showItemsAsListGridOrOnlyOneItem() {

        if (itemsRecyclerView != null && recyclerViewAdapter != null) {

            showRecyclerViewAndHideViewPager();

            switch (section.getItemExhibitionType()) {
                case LIST:
                    itemsRecyclerView.setLayoutManager(new LinearLayoutManager(itemsRecyclerView.getContext()));
                    recyclerViewAdapter.setShowAsGrid(false);
                    recyclerViewAdapter.setShowAsBanner(false);
                    break;

                case GRID:
                    // The column count is read from the orientation at the moment this runs: 2 in
                    // portrait, 3 in landscape. It changes only when this method is called again.
                    int numColumns = (getActivity().getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_PORTRAIT) ? 2 : 3;

                    final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), numColumns);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // A lookup that arrives while the list is still empty gets one cell,
                            // so it never indexes into an empty list.
                            if (items.isEmpty()){
                                return 1;
                            } else {
                                // A header item takes the full row width (every column of the
                                // current span count) and any other item takes one cell. In
                                // portrait with 2 columns, the list [header, item, item, header,
                                // item] fills rows as header / item item / header / item.
                                return items.get(position).isOnlyHeader() ? gridLayoutManager.getSpanCount() : 1;
                            }
                        }
                    });
                    itemsRecyclerView.setLayoutManager(gridLayoutManager);
                    recyclerViewAdapter.setShowAsGrid(true);
                    break;

                case MOBILECOMMERCE:
                    itemsRecyclerView.setLayoutManager(new LinearLayoutManager(itemsRecyclerView.getContext()));
                    recyclerViewAdapter.setShowAsGrid(false);
                    recyclerViewAdapter.setShowAsBanner(true);
                    break;

                default:
                    break;
            }// End switch

            // The adapter is set after the layout manager and the grid or banner flags, so the
            // first bind uses the chosen layout. Unknown exhibition types keep the previous layout
            // manager.
            itemsRecyclerView.setAdapter(recyclerViewAdapter);
        }
    }

    /**
     * Responsável por mostrar uma mensagem no lugar do conteúdo da tela de itens
     * @param message
     */
    public void showMessage(String message) {
        View mainContent = rootView.findViewById(R.id.item_fragment_content);
        TextView textMessage = (TextView) rootView.findViewById(R.id.item_fragment_message);
        mainContent.setVisibility(View.GONE);
        textMessage.setVisibility(View.VISIBLE);
        textMessage.setText(message);
        // Passing a null section to the activity clears its section-based setup while the message
        // takes the place of the content.
        activity.configureWithSection(null);
    }

    /**
     * Exibe a mensagem de "Nenhum item" na tela.
     */
    public void showNoItemsMessage() {
        String noItemString = getActivity().getResources().getString(R.string.noItemsMaterialDesign);

        noItemMessageView.setText(noItemString);
        noItemMessageView.setVisibility(View.VISIBLE);
    }

    /**
     * Responsável por mostrar ou ocultar o container do grupo mestre e o container
     * dos subgrupos na tela.
     */
    public void showOrHideGroupsAndSubgroups() {

        if (masterGroupShown) {

            masterGroupContainer.setVisibility(View.VISIBLE);

        } else {

            masterGroupContainer.setVisibility(View.GONE);

        }

        if (subgroupsShown) {

            subgroupsContainer.setVisibility(View.VISIBLE);

        } else {

            subgroupsContainer.setVisibility(View.GONE);

        }
    }
}
