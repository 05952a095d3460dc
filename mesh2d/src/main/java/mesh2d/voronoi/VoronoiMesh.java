/*
 * Builds one polygonal cell per graph vertex by starting from a bounding rectangle and cutting it
 * with the perpendicular bisector between that vertex and every vertex, keeping the side nearer
 * the vertex, which gives its Voronoi region inside the rectangle. build drives the loop,
 * buildCellPoints performs each half-plane cut on an ordered ring of corners, and makeCell turns
 * the final ring into edges for a Cell stored in the inherited cellList. Hit testing and painting
 * then come from AbstractMesh.
 */
package mesh2d.voronoi;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import mesh2d.basic.AbstractMesh;
import mesh2d.basic.Cell;
import mesh2d.graph.Edge;
import mesh2d.graph.Graph;
import mesh2d.graph.Vertex;

public class VoronoiMesh extends AbstractMesh {

    /**
     * Source of the sites; build reads its vertices, so a graph must be set through the
     * constructor or setGraph before build is called.
     */
    protected Graph graph;

    public VoronoiMesh() {
    }

    public VoronoiMesh(Graph graph) {
        this.graph = graph;
    }

    public void build(Rectangle boundingBox) {
        cellList = new ArrayList<>();

        List<Vertex> pointList = this.graph.getVertices();

        for (int i = 0; i < pointList.size(); i++) {
            List<Vertex> newCellPoints = new ArrayList<>();
            // Corners run from the top-left down, right and back up, using max coordinates minus
            // one, so a box at 0,0 of size 400 gives corners at 0 and 399.
            newCellPoints.add(new Vertex(boundingBox.getMinX(), boundingBox.getMinY()));
            newCellPoints.add(new Vertex(boundingBox.getMinX(), boundingBox.getMinY() + boundingBox.getHeight() - 1));
            newCellPoints.add(new Vertex(boundingBox.getMinX() + boundingBox.getWidth() - 1,
                    boundingBox.getMinY() + boundingBox.getHeight() - 1));
            newCellPoints.add(new Vertex(boundingBox.getMinX() + boundingBox.getWidth() - 1, boundingBox.getMinY()));
            for (int j = 0; j < pointList.size(); j++) {
                // Comparing a site with itself yields a zero direction vector; dividing by its
                // zero norm gives NaN values, no crossing test passes and the ring is left as it
                // is.
                newCellPoints = buildCellPoints(newCellPoints, pointList.get(i), pointList.get(j));
            }
            cellList.add(makeCell(pointList.get(i).getId(), newCellPoints));
        }
    }

    private List<Vertex> buildCellPoints(List<Vertex> cellPoints, Vertex site1, Vertex site2) {

        double ptoMedioX = 0, ptoMedioY = 0, vetorIX = 0, vetorIY = 0;
        double[] valorX = new double[cellPoints.size()];
        double[] valorY = new double[cellPoints.size()];

        for (int i = 0; i < cellPoints.size(); i++) {
            ptoMedioX = (site1.getX() + site2.getX()) / 2;
            ptoMedioY = (site1.getY() + site2.getY()) / 2;
            vetorIX = site2.getX() - ptoMedioX;
            vetorIY = site2.getY() - ptoMedioY;

            double normaVetorI = Math.sqrt(vetorIX * vetorIX + vetorIY * vetorIY);
            vetorIX = vetorIX / normaVetorI;
            vetorIY = vetorIY / normaVetorI;

            // vetores: pontos Site e ponto médio 
            double pontoX = cellPoints.get(i).getX();
            double pontoY = cellPoints.get(i).getY();
            double vetorPontoX = pontoX - ptoMedioX;
            double vetorPontoY = pontoY - ptoMedioY;
            // produto de ponto desses vetores, salva no valorX
            valorX[i] = vetorPontoX * vetorIX + vetorPontoY * vetorIY;
        }

        //Calculo dos pontos que fixam a RETA
        int start = -1, end = -1;
        double celula0X = 0, celula0Y = 0, celula1X = 0, celula1Y = 0, celula10X = 0, celula10Y = 0, celula11X = 0, celula11Y = 0;
        int[] ant = new int[2];
        int[] dep = new int[2];

        int num = 0;
        ant[0] = 0;
        dep[0] = 0;

        for (int i = 0; i < cellPoints.size(); i++) {
            // An edge crosses the bisector when its end values have opposite signs; a corner lying
            // exactly on the bisector gives a zero product and is not counted. Only the first two
            // crossings are recorded, start being the first index after the first crossing and end
            // the first index of the second.
            if (valorX[i] * valorX[(i + 1) % cellPoints.size()] < 0) {
                if (num == 0) {
                    celula0X = cellPoints.get(i).getX();
                    celula0Y = cellPoints.get(i).getY();
                    celula1X = cellPoints.get((i + 1) % cellPoints.size()).getX();
                    celula1Y = cellPoints.get((i + 1) % cellPoints.size()).getY();
                    num++;
                    ant[0] = i;
                    dep[0] = (i + 1) % cellPoints.size();
                } else {
                    celula10X = cellPoints.get(i).getX();
                    celula10Y = cellPoints.get(i).getY();
                    celula11X = cellPoints.get((i + 1) % cellPoints.size()).getX();
                    celula11Y = cellPoints.get((i + 1) % cellPoints.size()).getY();
                    ant[1] = i;
                    dep[1] = (i + 1) % cellPoints.size();
                }

                if (start != -1) {
                    end = i;
                    break;
                } else {
                    start = (i + 1) % cellPoints.size();
                }

            }
        }

        //Calculo da reta 1 no novo sistema de coordenadas
        double[] pontoFinalX = new double[2];
        double[] pontoFinalY = new double[2];
        double[] valoresY = new double[2];

        double vetorJX = -vetorIY;
        double vetorJY = vetorIX;

        valorY[ant[0]] = (celula0X - ptoMedioX) * vetorJX + (celula0Y - ptoMedioY) * vetorJY;
        valorY[dep[0]] = (celula1X - ptoMedioX) * vetorJX + (celula1Y - ptoMedioY) * vetorJY;
        // Linear interpolation finds the J coordinate where the crossing edge reaches valorX 0,
        // which is then mapped back as the midpoint plus that amount along J.
        valoresY[0] = (valorY[dep[0]] - valorY[ant[0]]) / (valorX[ant[0]] - valorX[dep[0]]) * valorX[ant[0]] + valorY[ant[0]];

        pontoFinalX[0] = -vetorIY * valoresY[0] + ptoMedioX;
        pontoFinalY[0] = vetorIX * valoresY[0] + ptoMedioY;

        //Calculo da reta 2 no novo sistema de coordenadas
        valorY[ant[1]] = (celula10X - ptoMedioX) * vetorJX + (celula10Y - ptoMedioY) * vetorJY;
        valorY[dep[1]] = (celula11X - ptoMedioX) * vetorJX + (celula11Y - ptoMedioY) * vetorJY;
        valoresY[1] = (valorY[dep[1]] - valorY[ant[1]]) / (valorX[ant[1]] - valorX[dep[1]]) * valorX[ant[1]] + valorY[ant[1]];

        pontoFinalX[1] = -vetorIY * valoresY[1] + ptoMedioX;
        pontoFinalY[1] = vetorIX * valoresY[1] + ptoMedioY;

        //Verificar qual parte tem o Site 0
        if (start != -1) {
            // Example with the box 0..399 and sites (50,50) and (150,150): valorX is about -141,
            // 141, 423 and 141, the crossings give start 1 and end 3, corners 1 to 3 are removed
            // and the ring becomes (0,0), (0,200), (200,0).
            if (valorX[0] < 0) {
                for (int i = start; i < end + 1; i++) {
                    cellPoints.remove(start);
                }
                cellPoints.add(start, new Vertex(pontoFinalX[1], pontoFinalY[1]));
                cellPoints.add(start, new Vertex(pontoFinalX[0], pontoFinalY[0]));
            } else {
                // When corner 0 lies on site2's side, only the run from start to end is kept, and
                // the two crossing points are appended in reverse so the ring closes back to
                // start.
                for (int i = 0; i < start; i++) {
                    cellPoints.remove(0);
                    end--;
                }
                while (end + 1 < cellPoints.size()) {
                    cellPoints.remove(end + 1);
                }
                cellPoints.add(new Vertex(pontoFinalX[1], pontoFinalY[1]));
                cellPoints.add(new Vertex(pontoFinalX[0], pontoFinalY[0]));
            }
        }

        return cellPoints;

    }

    private Cell makeCell(int siteId, List<Vertex> cellPoints) {
        List<Edge> edgeList = new ArrayList<>();

        // Each consecutive pair of corners becomes an edge and a last edge closes the ring, so the
        // edge sources list every corner once in order; an empty ring throws at get(-1).
        for (int i = 0; i < cellPoints.size() - 1; i++) {
            Vertex src = cellPoints.get(i);
            Vertex dest = cellPoints.get(i + 1);
            edgeList.add(new Edge(src, dest));
        }

        Vertex src = cellPoints.get(cellPoints.size() - 1);
        Vertex dest = cellPoints.get(0);
        edgeList.add(new Edge(src, dest));

        return new Cell(siteId, edgeList);
    }

    @Override
    public void paint(Graphics2D g2, boolean highQualityRender) {
        super.paint(g2, highQualityRender);
    }

    /**
     * @return the graph
     */
    public Graph getGraph() {
        return graph;
    }

    /**
     * Demo: three diagonal sites in a 400x400 ARGB image, the first two cells colored and the
     * second given a background image, then the painted result is written as a PNG.
     */
    public static void main(String[] args) throws IOException {
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB);
        List<Vertex> points = new ArrayList<>();
        points.add(new Vertex(50.0, 50.0));
        points.add(new Vertex(150.0, 150.0));
        points.add(new Vertex(250.0, 250.0));

        Graph g = new Graph();
        g.setVertices(points);

        Image backgroundImage = ImageIO.read(VoronoiMesh.class.getResourceAsStream("/resources/sample.jpg"));

        VoronoiMesh mesh = new VoronoiMesh(g);
        mesh.build(new Rectangle(0, 0, image.getWidth(), image.getHeight()));

        mesh.setAlpha(0.5f);
        mesh.setBackgroundAlpha(0.8f);

        mesh.cellList.get(0).setColor(Color.BLUE);
        mesh.cellList.get(1).setColor(Color.YELLOW);
        mesh.cellList.get(1).setBackground(backgroundImage);

        mesh.paint(image.createGraphics(), true);

        ImageIO.write(image, "png", new File("/home/user/test.png"));

    }

    /**
     * @param graph the graph to set
     */
    public void setGraph(Graph graph) {
        this.graph = graph;
    }
}
