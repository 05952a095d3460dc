package simpletree.view.forms;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import simpletree.datamining.neighbors.Pair;
import simpletree.distance.DistanceMatrix;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.matrix.MatrixFactory;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.sparse.SparseMatrix;
import simpletree.model.Edge;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.util.OpenDialog;
import simpletree.util.PropertiesManager;
import simpletree.util.SaveDialog;
import simpletree.util.filter.DATAFilter;

/**
 * Formulário para efetuar o salvamento de uma amostragem de uma instância carregada de um grafo e clusters associados ao seu carregamento
 *
 */
public class SaveSampleDialog extends JDialog {

    /**
     * Nome do arquivo contendo instâncias serem salvas.
     */
    private String matrixFileName, source;
    /**
     * Single cached dialog, shared by getInstance calls for as long as the parent frame stays the
     * same.
     */
    private static SaveSampleDialog instance;

    /**
     * O modelo simples da árvore composto por classes abstratas ou interfaces contendo a estrutura e informações necessárias na
     * construção da árvore.
     */
    private SimpleTreeModel model;
    /**
     * Grupos dos elementos de seleção rádio.
     */
    private ButtonGroup buttonGroup1, buttonGroup2;

    /**
     * Botão para fechar a janela e não realizar alterações.
     */
    private JButton cancelButton;
    /**
     * Seleção do critério de salvamento baseado nas instâncias mais próximas ao centróide.
     */
    private JRadioButton centroidsNearestRadioButton;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JLabel nroSamplesLabel;
    private JTextField nroSamplesTextField;
    private JButton originalMatrixButton;
    private JLabel originalMatrixLabel;
    private JTextField originalMatrixTextField;
    /**
     * Seleção do critério de salvamento baseado em instâncias distribuídas por todo o cluster.
     */
    private JRadioButton overallSamplesRadioButton;
    private JButton pointsButton;
    /**
     * Interface para manutenção do caminho do arquivo contendo a informação do nome do arquivo de instâncias do grafo para serem
     * salvas.
     */
    private JTextField pointsTextField;
    protected JButton saveButton;
    /**
     * Painel para alteração do caminho do arquivo contendo a informação do nome do arquivo de instâncias do grafo para serem salvas.
     */
    private JPanel sourcePanel;
    private JPanel sourcePanel1;
    /**
     * Seleção do uso dos pesos das arestas no cálculo das distâncias.
     */
    private JCheckBox useWeightCheckBox;

    /**
     * Cria uma nova instância do formulário <code>SaveSampleDialog</code>.
     *
     * @param parent Formulário de exibição ativa anterior.
     * @param model  O modelo simples da árvore composto por classes abstratas ou interfaces contendo a estrutura e informações
     *               necessárias na construção da árvore.
     * @param source O arquivo contendo a árvore carregada para efetuar a seleção de clusters.
     */
    public SaveSampleDialog(JFrame parent, SimpleTreeModel model, String source) {
        super(parent);
        initComponents();
        setModal(true);
        this.model = model;
        this.source = source;
    }

    /**
     * Inicializa os componentes necessários para a exibição.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        jPanel1 = new JPanel();
        saveButton = new JButton();
        cancelButton = new JButton();
        sourcePanel = new JPanel();
        pointsTextField = new JTextField();
        pointsButton = new JButton();
        jLabel1 = new JLabel();
        jPanel2 = new JPanel();
        nroSamplesLabel = new JLabel();
        nroSamplesTextField = new JTextField();
        useWeightCheckBox = new JCheckBox();
        jPanel3 = new JPanel();
        centroidsNearestRadioButton = new JRadioButton();
        overallSamplesRadioButton = new JRadioButton();
        sourcePanel1 = new JPanel();
        originalMatrixTextField = new JTextField();
        originalMatrixButton = new JButton();
        originalMatrixLabel = new JLabel();

        getContentPane().setLayout(new GridBagLayout());

        saveButton.setText("Save");
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        jPanel1.add(saveButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        jPanel1.add(cancelButton);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(jPanel1, gridBagConstraints);

        sourcePanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        sourcePanel.setLayout(new GridBagLayout());

        pointsTextField.setColumns(35);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        sourcePanel.add(pointsTextField, gridBagConstraints);

        pointsButton.setText("Search...");
        pointsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pointsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        sourcePanel.add(pointsButton, gridBagConstraints);

        jLabel1.setText("Samples Filename : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        sourcePanel.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(sourcePanel, gridBagConstraints);

        jPanel2.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanel2.setLayout(new GridBagLayout());

        nroSamplesLabel.setText("Number of Samples : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel2.add(nroSamplesLabel, gridBagConstraints);

        nroSamplesTextField.setHorizontalAlignment(SwingConstants.TRAILING);
        nroSamplesTextField.setText("0");
        nroSamplesTextField.setMinimumSize(new Dimension(56, 20));
        nroSamplesTextField.setPreferredSize(new Dimension(56, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel2.add(nroSamplesTextField, gridBagConstraints);

        useWeightCheckBox.setText("Use Edges Weights");
        useWeightCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel2.add(useWeightCheckBox, gridBagConstraints);

        buttonGroup1.add(centroidsNearestRadioButton);
        centroidsNearestRadioButton.setSelected(true);
        centroidsNearestRadioButton.setText("Centroid Nearest Samples");
        jPanel3.add(centroidsNearestRadioButton);

        buttonGroup1.add(overallSamplesRadioButton);
        overallSamplesRadioButton.setText("Overall Cluster Samples");
        jPanel3.add(overallSamplesRadioButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel2.add(jPanel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(jPanel2, gridBagConstraints);

        sourcePanel1.setBorder(BorderFactory.createTitledBorder("Source File"));
        sourcePanel1.setLayout(new GridBagLayout());

        originalMatrixTextField.setColumns(35);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        sourcePanel1.add(originalMatrixTextField, gridBagConstraints);

        originalMatrixButton.setText("Search...");
        originalMatrixButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                originalMatrixButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        sourcePanel1.add(originalMatrixButton, gridBagConstraints);

        originalMatrixLabel.setText("Source File : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        sourcePanel1.add(originalMatrixLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(sourcePanel1, gridBagConstraints);

    }

    /**
     * Evento associativo ao botão para cancelar alterações e fechar a janela.
     *
     * @param evt Evento associativo ao botão.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
    }

    /**
     * Evento associativo ao botão para realizar as alterações e gravar o arquivo.
     *
     * @param evt Evento associativo ao botão.
     */
    private void saveButtonActionPerformed(ActionEvent evt) {
        // Trimmed, so a name made only of spaces counts as empty below.
        matrixFileName = pointsTextField.getText().trim();

        AbstractMatrix originalMatrix = null;
        String typeFile = "";

        try {
            originalMatrix = MatrixFactory.getInstance(originalMatrixTextField.getText());
            BufferedReader dataFile = new BufferedReader(new FileReader(new File(originalMatrixTextField.getText())));
            // The first line of the matrix file picks the output type: "D" gives a dense matrix
            // and "S" a sparse one.
            typeFile = dataFile.readLine();
            // A line of two or more characters is cut to its first character, so "DY" becomes "D".
            // A one-character line is kept as it is.
            if (typeFile != null && typeFile.length() >= 2) {
                typeFile = typeFile.substring(0, 1);
            }
            dataFile.close();

        } catch (IOException ex) {
            Logger.getLogger(SaveSampleDialog.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "Error on loading original Matrix");
        }

        // Reached after an IOException too, so every later step can rely on originalMatrix. The
        // checks run in order: matrix, then output name, then sample count.
        if (originalMatrix == null) {
            JOptionPane.showMessageDialog(this, "Error on loading original Matrix");
            return;
        }

        if (matrixFileName.isEmpty()) {
            JOptionPane.showMessageDialog(this, "A sample output filename must be informed!");
            return;
        }

        // Only emptiness is checked here. The text is parsed as an int in getNeighbors.
        if (nroSamplesTextField.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this, "A number of samples must be informed!");
            return;
        }

        // Built before the scalar check below, so a model with no selected scalar still pays for
        // the full distance computation.
        DistanceMatrix layoutDmat = createDistanceMatrix(model, useWeightCheckBox.isSelected());

        // Clusters are the distinct values of the selected scalar. Each key maps to the ids of the
        // valid instances that carry that value.
        HashMap<Float, ArrayList<Integer>> classes = new HashMap<>();

        Scalar scalar = model.getSelectedScalar();

        // Returns with no message when no scalar is selected.
        if (scalar == null) {
            return;
        }
        // Without a connectivity there are no edges to measure the distances along.
        if (layoutDmat == null) {
            JOptionPane.showMessageDialog(this, "The tree has no connectivity to compute distances!");
            return;
        }

        for (int i = 0; i < model.getValidInstances().size(); i++) {
            SimpleTreeInstance ti = (SimpleTreeInstance) model.getValidInstances().get(i);

            if (!classes.containsKey(ti.getScalarValue(scalar))) {
                classes.put(ti.getScalarValue(scalar), new ArrayList<Integer>());
            }

            classes.get(ti.getScalarValue(scalar)).add(ti.getId());
        }

        // One medoid id per scalar value, with the same keys as classes.
        HashMap<Float, Integer> medoids = getLabelsMedoids(classes, layoutDmat);

        // One list per cluster, each sorted by ascending distance to its medoid and capped at the
        // per-cluster sample count.
        ArrayList<Pair>[] nn = getNeighbors(medoids, classes, layoutDmat);

        AbstractMatrix retSamples = null;
        if (typeFile.equalsIgnoreCase("D")) {
            retSamples = new DenseMatrix();
        } else if (typeFile.equalsIgnoreCase("S")) {
            retSamples = new SparseMatrix();
        }

        retSamples.setAttributes(originalMatrix.getAttributes());
        ArrayList<String> labels = new ArrayList<>();
        // Rows are appended cluster by cluster, in the iteration order of classes, and nearest
        // first within each cluster.
        for (int i = 0; i < nn.length; i++) {
            for (int j = 0; j < nn[i].size(); j++) {                
                // Maps an instance id to its row position in the original matrix. Ids that are
                // absent there are skipped.
                int index = originalMatrix.getIds().indexOf(nn[i].get(j).index);
                if (index != -1) {
                    AbstractVector row = originalMatrix.getRow(index);
                    if (row != null) {
                        retSamples.addRow(row);
                    }
                    labels.add(originalMatrix.getLabels().get(index));
                }

            }
        }

        // Set after all rows are added, in the same order they were collected.
        retSamples.setLabels(labels);

        try {
            retSamples.save(matrixFileName);
            JOptionPane.showMessageDialog(this, "Samples Matrix saved!");
        } catch (IOException ex) {
            Logger.getLogger(SaveSampleDialog.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "Error on saving samples matrix!");

        }

    }

    /**
     * Retorna, para cada cluster carregado, a amostra de seus membros ordenada pela distância ao medóide do cluster.
     *
     * @param medoids   Conjunto de todas as instâncias consideradas pivôs (centróides de cada classes).
     * @param classes   Hashmap contendo o id do cluster e a lista de todas as instâncias correspondentes de cada membro associado
     *                  ao mesmo.
     * @param layoutDmat A matriz de distâncias que a estrutura foi construída.
     * @return Retorna um vetor com a lista de pares (id, distância ao medóide) de cada cluster.
     */
    private ArrayList<Pair>[] getNeighbors(HashMap<Float, Integer> medoids, HashMap<Float, ArrayList<Integer>> classes,
            DistanceMatrix layoutDmat) {
        ArrayList<Pair>[] ret = new ArrayList[medoids.size()];
        // Integer division spreads the requested total evenly across clusters. For example, 10
        // samples over 3 clusters gives 3 each, 9 in all. A total smaller than the number of
        // clusters gives 0, and every list ends empty.
        int numNeighbors = Integer.parseInt(nroSamplesTextField.getText()) / classes.size();
        int k = 0;
        // k follows the iteration order of classes. ret has one slot per medoid, and medoids has
        // one entry per class, so the sizes match.
        Iterator it = classes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            ArrayList<Integer> membersCluster = classes.get(e.getKey());
            ret[k] = new ArrayList<>();
            for (int i = 0; i < membersCluster.size(); i++) {

                // The medoid position is the same for every member. A medoid missing from the
                // distance matrix ids makes the cluster contribute nothing.
                int index1 = layoutDmat.getIds().indexOf(medoids.get(e.getKey()));
                int index2 = layoutDmat.getIds().indexOf(membersCluster.get(i));
                if (index1 != -1) {
                    insertPair(new Pair(membersCluster.get(i), layoutDmat.getDistance(index1, index2)), ret[k]);
                    // Each insertion adds one pair, so one removal is enough to restore the cap.
                    if (ret[k].size() > numNeighbors) {
                        // Dropping the tail keeps the numNeighbors pairs closest to the medoid.
                        if (centroidsNearestRadioButton.isSelected()) {
                            ret[k].remove(ret[k].size() - 1);
                        } else {
                            // Dropping the middle element keeps both ends of the distance range.
                            // For example, with a cap of 3, [a,b,c,d] loses c at index 4/2 = 2 and
                            // becomes [a,b,d].
                            ret[k].remove(ret[k].size() / 2);
                        }

                    }
                }

            }
            k++;
        }
        return ret;
    }

    /**
     * Insere o par na lista, mantendo-a em ordem crescente de distância.
     *
     * @param p    O índice do membro associado à sua distância.
     * @param list Lista ordenada dos pares já inseridos.
     */
    private void insertPair(Pair p, ArrayList<Pair> list) {
        // Insertion position is the first element whose value is not smaller than p.value, so p
        // goes before existing pairs with an equal distance.
        int index = 0;

        if (list == null) {
            list = new ArrayList<>();
        }
        while (index < list.size()) {

            if (p.value > list.get(index).value) {
                index++;

            } else {
                break;
            }
        }
        // index equals size when p is larger than every element, and then it is appended.
        if (index < list.size()) {
            list.add(index, p);
        } else {
            list.add(p);
        }
    }

    /**
     * Retorna os medóides de cada cluster carregado.
     *
     * @param classes   Hashmap contendo o id do cluster e a lista de todas as instâncias correspondentes de cada membro associado
     *                  ao mesmo.
     * @param layoutDmat A matriz de distâncias que a estrutura foi construída.
     * @return Retorna um hashmap contendo o índice do label do cluster e seu respectivo id da amostra representada.
     */
    private HashMap<Float, Integer> getLabelsMedoids(HashMap<Float, ArrayList<Integer>> classes, DistanceMatrix layoutDmat) {
        // The result has exactly the keys of classes, so getNeighbors can look up each cluster's
        // medoid by the same key.
        HashMap<Float, Integer> medoids = new HashMap<>();
        Iterator it = classes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            int medoid = getMedoid((ArrayList<Integer>) e.getValue(), layoutDmat);
            medoids.put((Float) e.getKey(), medoid);
        }
        return medoids;
    }

    /**
     * Retorna o medóide de todos os membros do seu respectivo cluster.
     *
     * @param points     Pontos do cluster carregado.
     * @param layoutDmat A matriz de distâncias que a estrutura foi construída.
     * @return Retorna o id da instância com média da menor distância dos elementos em relação ao membro.
     */
    private int getMedoid(ArrayList<Integer> points, DistanceMatrix layoutDmat) {
        // An empty list returns -1. Strict "<" keeps the first point on ties.
        float menor = Float.MAX_VALUE;
        int idMenor = -1;
        float somadist = 0;
        // The mean includes the point's own zero distance. Dividing by the same size for every
        // point does not change which point wins. For example, pairwise distances 1, 2 and 3 among
        // points p, q and r give means 1, 4/3 and 5/3 for p, q and r, so p is chosen.
        for (int i = 0; i < points.size(); i++) {

            somadist = 0;
            for (int j = 0; j < points.size(); j++) {

                int index1 = layoutDmat.getIds().indexOf(points.get(i));
                int index2 = layoutDmat.getIds().indexOf(points.get(j));
                somadist += layoutDmat.getDistance(index1, index2);
            }
            somadist = somadist / points.size();
            if (somadist < menor) {
                menor = somadist;
                idMenor = points.get(i);
            }

        }

        return idMenor;
    }

    /**
     * Evento associado ao botão para escolher o caminho do arquivo de saída onde a amostra será gravada.
     *
     * @param evt Evento associado ao botão.
     */
    private void pointsButtonActionPerformed(ActionEvent evt) {
        String directory = "";
        String filename = "";

        int result = SaveDialog.showSaveDialog(new DATAFilter(), this, directory, filename);
        // Only a result of 0 updates the field. The chosen name is read from SaveDialog after the
        // call.
        if (result == 0) {
            pointsTextField.setText(SaveDialog.getFilename());
        }
    }

    /**
     * Evento associado ao botão para escolher o arquivo da matriz original.
     *
     * @param evt Evento associado ao botão.
     */
    private void originalMatrixButtonActionPerformed(ActionEvent evt) {                                                     

        try {
            // An IOException here is only logged, and the field keeps its previous text.
            PropertiesManager spm = PropertiesManager.getInstance("projection.properties");
            int result = OpenDialog.showOpenDialog(spm, new DATAFilter(), this);
            if (result == 0) {
                String filename = OpenDialog.getFilename();
                originalMatrixTextField.setText(filename);
            }
        } catch (IOException ex) {
            Logger.getLogger(SaveSampleDialog.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Busca uma instância do formulário <code>SaveSampleDialog</code>.
     *
     * @param parent Formulário de exibição ativa anterior.
     * @param model  O modelo simples da árvore composto por classes abstratas ou interfaces contendo a estrutura e informações
     *               necessárias na construção da árvore.
     * @param source O arquivo contendo a árvore carregada para efetuar a seleção de clusters.
     * @return Retorna a instância do formulário, criando uma nova se não houver uma para o mesmo formulário pai.
     */
    public static SaveSampleDialog getInstance(JFrame parent, SimpleTreeModel model, String source) {
        // Reusing the dialog for the same parent keeps the model and source from its first
        // creation. The arguments are then ignored.
        if (instance == null || instance.getParent() != parent) {
            instance = new SaveSampleDialog(parent, model, source);
        }
        return instance;
    }

    /**
     * Inicializa e exibe o formulário.
     */
    public void display() {

        // Resets only the stored name. The text fields keep whatever was typed before.
        matrixFileName = "";

        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /**
     * Cria uma matriz de distâncias considerando as conexões de todas as instâncias contidas no modelo simples da árvore.
     *
     * @param model      O modelo simples da árvore composto por classes abstratas ou interfaces contendo a estrutura e informações
     *                   necessárias na construção da árvore.
     * @param useWeights Indica se os pesos das arestas são usados; caso contrário, todas as arestas têm peso "1".
     * @return Retorna o objeto matriz de distâncias criado, ou null se não houver arestas ou escalar selecionado.
     */
    private DistanceMatrix createDistanceMatrix(SimpleTreeModel model, boolean useWeights) {
        DistanceMatrix dm = new DistanceMatrix();
        ArrayList<Edge> edges;

        // Covers all instances, including invalid ones. These are filtered out only after the
        // shortest paths, so paths may pass through invalid instances.
        float dmat[][] = new float[model.getInstances().size()][model.getInstances().size()];

        for (int i = 0; i < dmat.length; i++) {
            for (int j = 0; j < dmat[i].length; j++) {
                // The diagonal is 0, and Float.MAX_VALUE marks pairs with no known path yet.
                if (i == j) {
                    dmat[i][j] = 0;
                } else {
                    dmat[i][j] = Float.MAX_VALUE;
                }


            }
        }

        edges = null;


        // The selected connectivity wins. Otherwise the one at index 1 is used, which requires at
        // least two in the list.
        if (model.getSelectedConnectivity() != null) {
            edges = model.getSelectedConnectivity().getEdges();
        } else if (model.getConnectivities() != null && model.getConnectivities().size() > 1) {
            edges = model.getConnectivities().get(1).getEdges();
        }

        if (edges == null) {
            return null;
        }



        for (int k = 0; k < edges.size(); k++) {
            Edge ed = edges.get(k);

            // Positions in getInstances, matching the rows and columns of dmat.
            int x = model.getInstances().indexOf(model.getInstanceById(ed.getSource()));
            int y = model.getInstances().indexOf(model.getInstanceById(ed.getTarget()));

            if (useWeights) {
                // Edges are treated as undirected. A later edge between the same pair overwrites
                // an earlier one.
                dmat[x][y] = dmat[y][x] = ed.getWeight();
            } else {
                // Without weights, every edge costs 1, so distances become hop counts. For
                // example, edges a-b and b-c give d(a,c) = 2.
                dmat[x][y] = dmat[y][x] = 1;
            }
        }



        int n = dmat.length;

        // Floyd-Warshall: caminhos mínimos entre todos os pares de instâncias
        for (int k = 0; k < n; k++) {
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    // Adding to Float.MAX_VALUE yields MAX_VALUE or infinity, never less, so
                    // unreachable pairs keep Float.MAX_VALUE.
                    float dd = dmat[i][k] + dmat[k][j];

                    if (dmat[i][j] > dd) {

                        dmat[i][j] = dd;
                    }
                }
            }
        }


        // Starts at -1 so the increment points k at the row just added.
        int k = -1;

        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<ArrayList<Float>> ndmat = new ArrayList<>();

        // Keeps only rows and columns of valid instances, with ids in the same order. For example,
        // 4 instances with the second one invalid give a 3×3 matrix with the ids of the first,
        // third and fourth.
        for (int i = 0; i < dmat.length; i++) {
            if (((SimpleTreeInstance) model.getInstances().get(i)).isValid()) {
                ids.add(model.getInstances().get(i).getId());
                k += 1;
                ndmat.add(new ArrayList<Float>());
                for (int j = 0; j < dmat[i].length; j++) {
                    if (((SimpleTreeInstance) model.getInstances().get(j)).isValid()) {
                        ndmat.get(k).add(dmat[i][j]);
                    }
                }
            }
        }
        dm.setElementCount(ndmat.size());
        // The range covers only pairs below the diagonal, so self distances of 0 never count.
        // Unreachable pairs make the maximum Float.MAX_VALUE.
        float maxDistance = Float.NEGATIVE_INFINITY;
        float minDistance = Float.POSITIVE_INFINITY;

        // Lower-triangular storage: row i holds the distances from element i+1 to elements 0..i.
        // For example, 4 elements give rows of length 1, 2 and 3, which is 6 pairs.
        float[][] distmat = new float[ndmat.size() - 1][];
        for (int i = 0; i < ndmat.size() - 1; i++) {
            distmat[i] = new float[i + 1];
            for (int j = 0; j < distmat[i].length; j++) {

                float distance = ndmat.get(i + 1).get(j);
                if (distance < minDistance) {
                    minDistance = distance;
                }

                if (distance > maxDistance) {
                    maxDistance = distance;
                }

                if (i + 1 != j) {

                    if (i + 1 < j) {
                        distmat[j - 1][i + 1] = distance;
                    } else {
                        distmat[i][j] = distance;
                    }
                }

            }
        }

        dm.setMinDistance(minDistance);
        dm.setMaxDistance(maxDistance);
        dm.setDistmatrix(distmat);

        Scalar scalar = model.getSelectedScalar();

        // Returns null here even though the matrix was fully built.
        if (scalar == null) {
            return null;
        }

        // A slot stays 0 when no instance is found for its id.
        float classdata[] = new float[ids.size()];

        for (int i = 0; i < ids.size(); i++) {
            SimpleTreeInstance gi = model.getInstanceById(ids.get(i));
            if (gi != null) {
                classdata[i] = gi.getScalarValue(scalar);
            }
        }

        dm.setClassData(classdata);
        dm.setIds(ids);

        return dm;
    }
}
